// Stand-in for the maker's file-preview framework (com.callevex.power.filepreview): an extra button of the preview page.
package com.callevex.power.filepreview.provider;

import lombok.Data;

@Data
public class PreviewBtn {
    private String name;
    private String url;
}
