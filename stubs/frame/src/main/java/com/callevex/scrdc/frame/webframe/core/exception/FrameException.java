// Stand-in for the maker's in-house web framework (not served anywhere): its unchecked exception.
package com.callevex.scrdc.frame.webframe.core.exception;

public class FrameException extends RuntimeException {

    public FrameException(String message) {
        super(message);
    }
}
