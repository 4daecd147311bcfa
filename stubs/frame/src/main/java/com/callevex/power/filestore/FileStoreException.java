// Stand-in for the maker's in-house file store (not served anywhere): a file that cannot be stored or found.
package com.callevex.power.filestore;

public class FileStoreException extends Exception {

    public FileStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
