// Stand-in for the maker's file-preview framework (com.callevex.power.filepreview): how a file is shown.
package com.callevex.power.filepreview.provider;

import lombok.Data;

/**
 * viewtype is the file's type (pdf, png ...); multiView tells whether several files are shown
 */
@Data
public class PreviewInfo {
    private boolean multiView;
    private String viewtype;
}
