/*
 * Extension point whose single method receives the page request parameters at process end.
 */
package com.callevex.rdc.document.inf;

import com.callevex.rdc.document.service.vo.PageRequestParam;

public interface IProcessInstFinishService {

    /**
     * 流程结束时的扩展处理
     *
     * @param pageParam 参数对象
     */
    void finishProcess(PageRequestParam pageParam);
}
