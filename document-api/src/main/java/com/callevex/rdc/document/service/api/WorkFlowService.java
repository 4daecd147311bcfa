/*
 * Declares the calls into the Works workflow: starting a flow from a template id and file name,
 * which yields a Long, reading activity info, executing an action code, and listing current
 * activity instance ids.
 */
package com.callevex.rdc.document.service.api;

import com.callevex.rdc.document.service.vo.ActivityInfo;
import com.callevex.rdc.document.service.vo.PageRequestParam;

import java.util.List;

/**
 * 操作Works相关
 */
public interface WorkFlowService {

    Long startFlow(String templateId, String fileName) throws Exception;

    ActivityInfo getActivityInfoById(PageRequestParam pageRequestParam);

    boolean executeFlow(PageRequestParam pageRequestParam, String acc, String actionCode) throws Exception;

    List<Long> getCurrentActivityInst(PageRequestParam pageRequestParam);
}
