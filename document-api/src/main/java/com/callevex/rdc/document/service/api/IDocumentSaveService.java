package com.callevex.rdc.document.service.api;

import com.callevex.rdc.document.service.helper.JsonMsg;
import com.callevex.rdc.document.service.vo.PageRequestParam;

import java.util.Map;

/**
 * 保存Document时的额外操作接口：
 *   beferSave 在保存之前执行      afterSave在保存之后执行
 */
public interface IDocumentSaveService {
    /**
     * 在works文档保存之前使用
     * @param pageRequestParam 必须参数信息：包括是 流程ID、文档ID、以及版本ID
     * @param dm 业务数据
     * @param userId 操作者
     * @param extraData 额外数据
     * @param isWorkFlow 是否是一个Works业务
     */
    JsonMsg beferSave(PageRequestParam pageRequestParam, Map<String, Object> dm, String userId,
                      Map<String, Object> extraData, boolean isWorkFlow);

    /**
     * The success flag tells implementations how the save ended, so they can handle failed saves
     * as well as successful ones.
     */
    JsonMsg afterSave(PageRequestParam pageRequestParam, Map<String, Object> dm, String userId, Map<String, Object> extraData,
                      boolean success, boolean isWorkFlow);
}
