/*
 * Supplies PDF preview content to the file-preview framework, using only request parameters. A
 * request with valueId previews that single document value's PDF. Otherwise the event's documents
 * are ordered by the IDocumentSortService bean and merged into one PDF. Both paths go through a
 * DocumentService obtained as a Dubbo bean, and its byte array is returned as a stream;
 * downloading is refused.
 */
package com.callevex.rdc.document.preview;

import cn.hutool.core.util.StrUtil;

import com.callevex.power.filepreview.provider.IPreviewProvider;
import com.callevex.power.filepreview.provider.PreviewBtn;
import com.callevex.power.filepreview.provider.PreviewInfo;
import com.callevex.rdc.document.inf.IDocumentSortService;
import com.callevex.rdc.document.service.api.DocumentService;
import com.callevex.rdc.document.service.helper.JsonMsg;
import com.callevex.rdc.document.service.vo.DocumentValueEntity;
import com.callevex.rdc.document.service.vo.PageRequestParam;
import com.callevex.rdc.document.util.ApplicationContextHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class DocumentPreivewProvider implements IPreviewProvider {

    /**
     * Looked up again on each getPreviewStream call; the field carries no injection annotation.
     */
    private DocumentService documentService;

    @Override
    public boolean canPreview(HttpServletRequest request) {
        return true;
    }

    @Override
    public boolean canDownload(HttpServletRequest request) {
        // Download is refused for every request, so only the preview stream serves content.
        return false;
    }

    @Override
    public InputStream getDownloadStream(HttpServletRequest request) {
        return null;
    }

    @Override
    public PreviewInfo getPreviewInfo(HttpServletRequest request) {
        PreviewInfo info = new PreviewInfo();
        info.setMultiView(false);
        // Marks the content as one PDF, matching the bytes getPreviewStream returns.
        info.setViewtype("pdf");
        return info;
    }

    @Override
    public InputStream getPreviewStream(HttpServletRequest request) {
        this.documentService = ApplicationContextHelper.getDubboBean(DocumentService.class);
        JsonMsg result = null;
        PageRequestParam pageParam = new PageRequestParam();
        // 事项编号
        pageParam.setEventId(request.getParameter("eventId"));
        // 文档的模板编号
        pageParam.setWordTemplateId(request.getParameter("wordTemplateId"));
        // 带有数值ID时，直接预览该文档的PDF
        if (StrUtil.isNotEmpty(request.getParameter("valueId"))) {
            pageParam.setValueId(request.getParameter("valueId"));
            result = documentService.previewPdf(pageParam);
        } else {
            // 没有数值ID时，排序后合并该事项的PDF文档
            IDocumentSortService documentSortService = ApplicationContextHelper.getBean(IDocumentSortService.class);
            List<DocumentValueEntity> sorts;
            // 根据是否指定了文档模板选择排序方式
            if (StrUtil.isEmpty(request.getParameter("wordTemplateId"))) {
                // Following the sort interface, "0" means no template was specified and "1" means
                // one was.
                sorts = documentSortService.getDocumentSorts(pageParam, "0");
            } else {
                sorts = documentSortService.getDocumentSorts(pageParam, "1");
            }
            result = documentService.getMergedPdfFile(request.getParameter("eventId"), sorts);
        }

        // A failed result is rethrown as an unchecked exception that carries the service's
        // reported exception.
        if (!result.isSuccess()) {
            throw new RuntimeException(result.getException());
        }
        // 结果数据为PDF字节数组
        return new ByteArrayInputStream((byte[]) result.getData());
    }

    @Override
    public List<PreviewBtn> morePreviewBtn(HttpServletRequest request) {
        // A new empty list is returned, so no extra buttons are added to the preview.
        List<PreviewBtn> btnlist = new ArrayList<PreviewBtn>();
        return btnlist;
    }
}
