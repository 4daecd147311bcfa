/*
 * Runs a SQL dataset registered as the "database" bean: the stored statement text has its
 * parameters filled from the page request and the global parameter map, then it is run through
 * JdbcTemplate and each row comes back as a column-name map.
 */
package com.callevex.rdc.document.dataset;

import com.callevex.rdc.document.param.IGlobalParam;
import com.callevex.rdc.document.service.vo.PageRequestParam;
import com.callevex.rdc.document.util.ApplicationContextHelper;
import com.callevex.rdc.document.util.GlobalParamUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service("database")
public class DatabaseDataSet implements IDataSet {

    private static final Logger log = LogManager.getLogger(DatabaseDataSet.class);

    @Autowired
    private JdbcTemplate jdbcTemplate;


    @Override
    public Object getData(String content, PageRequestParam pageParam) {
        log.info("查询SQL语句:{}", content);
        IGlobalParam globalParam = ApplicationContextHelper.getBean(IGlobalParam.class);
        // The statement actually executed is this substituted result, not the content logged
        // above.
        String sql = GlobalParamUtil.parseByParameter(content, pageParam, globalParam.getGlobalParam());
        return jdbcTemplate.queryForList(sql);
    }
}
