/*
 * Checks the /DataSource metadata endpoints, the comment SQL and pool creation of the database
 * helpers, and that the rdc and hy data source entities map the same table rows. The entity test
 * saves through one repository and reads through the other. It also converts hy JSON back into the
 * rdc entity.
 */
package com.callevex.rdc.dteagle.datasource;

import static org.hamcrest.Matchers.hasItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSON;
import com.callevex.hy.rdc.datasource.DataSourceJpaRepository;
import com.callevex.rdc.dteagle.PlatformTest;
import com.callevex.rdc.dteagle.datasource.dao.DataSourceDao;
import com.callevex.rdc.dteagle.datasource.entity.DataSourceEntity;
import com.callevex.rdc.dteagle.util.database.AbstractRdb;
import com.callevex.rdc.dteagle.util.database.DatasouceHolder;

import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Database metadata through /DataSource on the seeded built-in data source, and the two data source entities. */
class DataSourceTest extends PlatformTest {

    @Autowired
    private DataSourceDao dataSourceDao;

    @Autowired
    private DataSourceJpaRepository dsRepository;

    @Test
    void listsTypesLinkTablesAndColumns() throws Exception {
        mvc.perform(get("/DataSource/getDBTypeJson")).andExpect(jsonPath("$[*].value", hasItem("H2")));
        mvc.perform(get("/DataSource/getLinkStr").param("dbType", "MySQL"))
                .andExpect(content().string(org.hamcrest.Matchers.startsWith("jdbc:mysql://")));
        // The built-in source lists its own tables and columns, and an unknown code answers with
        // the code-not-found message.
        mvc.perform(get("/DataSource/getDatabaseTree").param("datasourceCode", "built-in-datasource"))
                .andExpect(jsonPath("$.data[*].id", hasItem("REPORT_C_DATASOURCE")));
        mvc.perform(get("/DataSource/getColumnTree").param("datasourceCode", "built-in-datasource")
                .param("tableName", "REPORT_C_DATASOURCE")).andExpect(jsonPath("$.data[*].id", hasItem("DATASOURCE_CODE")));
        mvc.perform(get("/DataSource/getDatabaseTree").param("datasourceCode", "nope"))
                .andExpect(jsonPath("$.message").value("数据源编码不存在"));
    }

    @Test
    void commentsKeepTheirQuoteAndAPoolThatCannotBeMadeIsAnError() {
        // A single quote in the comment is doubled inside the SQL literal, both in the H2 COMMENT
        // ON form and in the MySQL ALTER TABLE MODIFY form.
        assertEquals("COMMENT ON COLUMN T.C IS 'it''s'", AbstractRdb.forName("H2").getColumnCommentSQL(null, "T", "C", "int", "it's"));
        assertEquals("ALTER TABLE T MODIFY COLUMN `C` int COMMENT 'it''s'", AbstractRdb.forName("MySQL").getColumnCommentSQL(null, "T", "C", "int", "it's"));
        // An Oracle entry with only a code and type set; asking for its pool must throw
        // IllegalStateException.
        DataSourceEntity noDriver = new DataSourceEntity();
        noDriver.setDatasourceCode("no-driver");
        noDriver.setDbType("Oracle");
        assertThrows(IllegalStateException.class, () -> DatasouceHolder.INST.getDataSource(noDriver));
    }

    @Test
    void bothEntitiesMeetOnOneTable() {
        // Saved through the rdc DAO and found by the hy repository under the same code, with
        // datasourceName read as dsName.
        DataSourceEntity saved = new DataSourceEntity();
        saved.setDatasourceCode("ds-rdc");
        saved.setDatasourceName("rdc");
        saved.setDbType("H2");
        dataSourceDao.save(saved);
        assertEquals("rdc", dsRepository.queryFirstByDsCode("ds-rdc").getDsName());

        com.callevex.hy.rdc.datasource.DataSourceEntity hy = dsRepository.queryFirstByDsCode("built-in-datasource");
        DataSourceEntity rdc = dataSourceDao.findByDatasourceCode("built-in-datasource");
        // Both entities read the seeded built-in row with the same id, and findByDatasourceCodeIn
        // finds it exactly once.
        assertEquals(hy.getDsId(), rdc.getDatasourceId());
        assertEquals(1, dataSourceDao.findByDatasourceCodeIn(Collections.singletonList("built-in-datasource")).size());
        // the hy JSON that /DataSet/getDatasourceInfo gives reads back into the rdc entity
        DataSourceEntity read = JSON.parseObject(JSON.toJSONString(hy), DataSourceEntity.class);
        // The code, id and URL survive the round trip, so the hy field names read into the
        // matching rdc properties.
        assertEquals(hy.getDsCode(), read.getDatasourceCode());
        assertEquals(hy.getDsId(), read.getDatasourceId());
        assertEquals(hy.getUrl(), read.getUrl());
    }
}
