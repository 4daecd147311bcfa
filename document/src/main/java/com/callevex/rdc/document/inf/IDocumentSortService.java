package com.callevex.rdc.document.inf;

import com.callevex.rdc.document.service.vo.DocumentValueEntity;
import com.callevex.rdc.document.service.vo.PageRequestParam;

import java.util.List;

/**
 * 文档排序的扩展接口，可实现该接口自定义文档的排序方式
 */
public interface IDocumentSortService {

    /**
     * 提供一个接口方法，用于排序
     *
     * @param pageParam          参数对象
     * @param acquaintTemplateId 是否指定了文档模板："1"为指定，"0"为未指定
     */
    List<DocumentValueEntity> getDocumentSorts(PageRequestParam pageParam, String acquaintTemplateId);
}
