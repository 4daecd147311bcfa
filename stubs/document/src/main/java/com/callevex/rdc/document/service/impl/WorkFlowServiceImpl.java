// Stand-in for the maker's remote workflow server (WorkFlowService, Dubbo version xzsp): a one-step flow per event.
package com.callevex.rdc.document.service.impl;

import com.alibaba.dubbo.config.annotation.Service;
import com.callevex.rdc.document.service.api.WorkFlowService;
import com.callevex.rdc.document.service.vo.ActivityInfo;
import com.callevex.rdc.document.service.vo.PageRequestParam;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Each event has at most one activity instance (table WF_ACTIVITY). It is created by the first request
 * that names an activity instance for the event, and stays current until executeFlow finishes it;
 * with it the flow ends. An event that never named one has no flow.
 */
@Service(version = "xzsp")
public class WorkFlowServiceImpl implements WorkFlowService {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public Long startFlow(String templateId, String fileName) {
        throw new UnsupportedOperationException("startFlow");
    }

    @Override
    public ActivityInfo getActivityInfoById(PageRequestParam pageRequestParam) {
        List<Map<String, Object>> rows = jdbcTemplate.queryForList(
                "SELECT * FROM WF_ACTIVITY WHERE EVENT_ID = ?", pageRequestParam.getEventId());
        ActivityInfo info = new ActivityInfo();
        info.setBranchList(new ArrayList<>());
        info.setBeforeBranchList(new ArrayList<>());
        info.setOperationList(new ArrayList<>());
        if (!rows.isEmpty()) {
            info.setWordTemplateId((String) rows.get(0).get("WORD_TEMPLATE_ID"));
            info.setEqWordTemplate(true);
        }
        return info;
    }

    @Override
    public boolean executeFlow(PageRequestParam pageRequestParam, String acc, String actionCode) throws Exception {
        int finished = jdbcTemplate.update("UPDATE WF_ACTIVITY SET FINISHED = 1 WHERE EVENT_ID = ? AND FINISHED = 0",
                pageRequestParam.getEventId());
        if (finished == 0) {
            throw new Exception("Flow is finished！");
        }
        return true;
    }

    @Override
    public List<Long> getCurrentActivityInst(PageRequestParam pageRequestParam) {
        if (pageRequestParam.getEventId() == null) {
            return new ArrayList<>();
        }
        Integer count = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM WF_ACTIVITY WHERE EVENT_ID = ?",
                Integer.class, pageRequestParam.getEventId());
        if (count == 0 && pageRequestParam.getActivityInstId() != null) {
            jdbcTemplate.update("INSERT INTO WF_ACTIVITY (ACTIVITY_INST_ID, EVENT_ID, ACT_ID, WORD_TEMPLATE_ID, FINISHED, CREATE_TIME) "
                            + "VALUES (?, ?, ?, ?, 0, ?)", pageRequestParam.getActivityInstId(), pageRequestParam.getEventId(),
                    pageRequestParam.getActivityDefId(), pageRequestParam.getWordTemplateId(), new Date());
        }
        return jdbcTemplate.queryForList("SELECT ACTIVITY_INST_ID FROM WF_ACTIVITY WHERE EVENT_ID = ? AND FINISHED = 0",
                Long.class, pageRequestParam.getEventId());
    }
}
