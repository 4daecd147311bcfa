// Stand-in for the maker's file-preview framework (com.callevex.power.filepreview): the host's part, which streams a provider's preview.
package com.callevex.power.filepreview.host;

import com.callevex.power.filepreview.provider.IPreviewProvider;
import com.callevex.power.filepreview.provider.PreviewInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ServiceLoader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.MediaType;
import org.springframework.http.MediaTypeFactory;
import org.springframework.stereotype.Controller;
import org.springframework.util.StreamUtils;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Providers are the IPreviewProvider implementations listed in META-INF/services. For a request the
 * first provider that can preview it gives the stream, sent with the type its PreviewInfo names.
 */
@Controller
public class FilePreviewController {

    @RequestMapping("filepreview/preview")
    public void preview(HttpServletRequest request, HttpServletResponse response) throws IOException {
        for (IPreviewProvider provider : ServiceLoader.load(IPreviewProvider.class)) {
            if (provider.canPreview(request)) {
                PreviewInfo info = provider.getPreviewInfo(request);
                response.setContentType(MediaTypeFactory.getMediaType("file." + info.getViewtype())
                        .orElse(MediaType.APPLICATION_OCTET_STREAM).toString());
                try (InputStream in = provider.getPreviewStream(request)) {
                    StreamUtils.copy(in, response.getOutputStream());
                }
                return;
            }
        }
        response.sendError(HttpServletResponse.SC_NOT_FOUND, "No preview provider for this request");
    }
}
