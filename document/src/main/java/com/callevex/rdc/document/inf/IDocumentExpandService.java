package com.callevex.rdc.document.inf;

import com.callevex.rdc.document.service.vo.PageRequestParam;

import java.util.Map;

/**
 * 文档生成的扩展方法
 */
public interface IDocumentExpandService {

    /**
     * 如何根据操作的不同，进行PDF的盖章
     *
     * @param pdfBytes  pdf文档
     * @param pageParam 生成对象参数
     * @return 盖章后的pdf文档
     */
    byte[] stampForPdf(byte[] pdfBytes, PageRequestParam pageParam, Map<String, Object> vars);
}
