/*
 * Dataset plugin that runs a configured SQL statement against a named data source and returns the
 * rows as a list of maps. datasourceCode and content are set through setters, and their
 * annotations mark both as required. getDataList then looks up the data source entity by code. It
 * opens a DataSource and a Query on it with the maxRows limit, and turns each row into a map. The
 * repository is taken from the static Spring context holder when the object is built. The
 * constructor is private, so code outside the class cannot create an instance with new.
 */
package com.callevex.rdc.dteagle.dataset.plugin;

import com.callevex.hy.rdc.datasource.DataSourceEntity;
import com.callevex.hy.rdc.datasource.DataSourceJpaRepository;
import com.callevex.hy.rdc.datasource.ds.DataSource;
import com.callevex.hy.rdc.datasource.query.Query;
import com.callevex.hy.rdc.datasource.query.RowData;
import com.callevex.rdc.dteagle.dataset.IDataSet;
import com.callevex.rdc.dteagle.dataset.common.ResourceParamAnno;
import com.callevex.rdc.dteagle.dataset.common.ResourceParamsType;
import com.callevex.rdc.dteagle.dataset.common.ResourcePluginAnno;
import com.callevex.rdc.dteagle.util.RdcSpringContextHolder;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ResourcePluginAnno(id = "DatabaseSet", name = "数据库类型")
public class DatabaseSet implements IDataSet {

    protected static final Logger LOGGER = LoggerFactory.getLogger(DatabaseSet.class);

    /**
     * Resolved during field initialisation, so the Spring context must already hold this bean when
     * an instance is created. setDsDao can replace it afterwards.
     */
    private DataSourceJpaRepository dsDao = RdcSpringContextHolder.getBean(DataSourceJpaRepository.class);

    @ResourceParamAnno(text = "数据源", paramType = ResourceParamsType.DB_LISTDATA, required = true, order = 1)
    private String datasourceCode;

    @ResourceParamAnno(text = "查询语句", paramType = ResourceParamsType.SQL_PARAMS, required = true, order = 2, multiline = true, editable = false)
    private String content;

    private DatabaseSet() {
    }

    @Override
    public List<Map<String, Object>> getDataList(int maxRows) throws Exception {
        DataSourceEntity entity = dsDao.queryFirstByDsCode(datasourceCode);
        // Logs the full SQL text at info level on every call.
        LOGGER.info("查询sql：" + content);
        // Try-with-resources closes the query and then the data source, even when the query or the
        // row conversion throws. The list is therefore complete before the connection is released.
        try (DataSource ds = new DataSource(entity);
             Query query = ds.query(content, null, maxRows)) {
            //将查询结果转为列表
            List<Map<String, Object>> list = query.getQueryDataSet().getDataSet().stream().
                map(RowData::toObjectMap).
                collect(Collectors.toList());
            return list;
        }
    }

    public DataSourceJpaRepository getDsDao() {
        return dsDao;
    }

    public String getDatasourceCode() {
        return datasourceCode;
    }

    public String getContent() {
        return content;
    }

    public void setDsDao(DataSourceJpaRepository dsDao) {
        this.dsDao = dsDao;
    }

    public void setDatasourceCode(String datasourceCode) {
        this.datasourceCode = datasourceCode;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
