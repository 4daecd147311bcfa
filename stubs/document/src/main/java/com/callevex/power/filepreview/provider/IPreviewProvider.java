// Stand-in for the maker's file-preview framework (com.callevex.power.filepreview): the provider contract.
package com.callevex.power.filepreview.provider;

import java.io.InputStream;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * A plug-in that gives the preview framework the file of a request
 */
public interface IPreviewProvider {

    boolean canPreview(HttpServletRequest request);

    boolean canDownload(HttpServletRequest request);

    InputStream getDownloadStream(HttpServletRequest request);

    PreviewInfo getPreviewInfo(HttpServletRequest request);

    InputStream getPreviewStream(HttpServletRequest request);

    List<PreviewBtn> morePreviewBtn(HttpServletRequest request);
}
