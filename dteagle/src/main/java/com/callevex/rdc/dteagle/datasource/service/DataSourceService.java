/*
 * Backs the data source endpoints. It lists the supported database types as JSON, returns a
 * connection string template for a type, and browses a stored data source by building tree nodes
 * for its tables and for the columns of one table. Both browsing methods follow the same steps:
 * look up the stored definition by code, then open a DataSource and a Query in try-with-resources
 * so both are closed on every path. They then turn the metadata into id and text maps and wrap the
 * list in a JsonResult. An unknown code yields an error result before any connection is opened.
 */
package com.callevex.rdc.dteagle.datasource.service;

import com.alibaba.fastjson.JSON;
import com.callevex.hy.rdc.datasource.DataSourceEntity;
import com.callevex.hy.rdc.datasource.DataSourceJpaRepository;
import com.callevex.hy.rdc.datasource.ds.DataSource;
import com.callevex.hy.rdc.datasource.query.DBData;
import com.callevex.hy.rdc.datasource.query.FieldData;
import com.callevex.hy.rdc.datasource.query.Query;
import com.callevex.hy.rdc.datasource.query.TableData;
import com.callevex.rdc.dteagle.util.database.AbstractRdb;
import com.callevex.scrdc.frame.webframe.core.model.JsonResult;
import com.callevex.scrdc.frame.webframe.core.service.BaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(rollbackFor = Exception.class)
public class DataSourceService extends BaseService{

    private static final Logger LOGGER = LoggerFactory.getLogger(DataSourceService.class);

    @Autowired
    private DataSourceJpaRepository dsDao;

    /**
     * 获取数据库类型
     *
     * @return
     */
    public String getDBTypeJson() {
        // Each type name is used as both label and value, in the order of AbstractRdb.DBTYPE; a
        // type X becomes {"text":"X","value":"X"}.
        List<Map<String, String>> dbList = new ArrayList<>();
        String[] dbType = AbstractRdb.DBTYPE;
        for (String db : dbType) {
            Map<String, String> dbMap = new HashMap<>();
            dbMap.put("text", db);
            dbMap.put("value", db);
            dbList.add(dbMap);
        }
        return JSON.toJSONString(dbList);
    }

    /**
     * 获取链接格式
     *
     * @param dbType
     * @return
     */
    public String getLinkStr(String dbType) {
        AbstractRdb db = AbstractRdb.forName(dbType);
        return db.getLinkStr();
    }


    public JsonResult getDatabaseTree(String dsCode) {
        DataSourceEntity entity = dsDao.queryFirstByDsCode(dsCode);
        if (null != entity) {
            // The resources close in reverse order, Query before DataSource, including when an
            // exception is thrown.
            try (DataSource ds = new DataSource(entity);
                 Query query = ds.query();) {
                // 获取库表数据
                DBData data = query.getDBData();

                // 储存treeMap的list
                List<Map<String, String>> treeList = new ArrayList<>();

                // 将TableData数据放入List中
                for (TableData tableData : data.getTables()) {
                    // 表节点，默认折叠
                    Map<String, String> node = new HashMap<>();
                    // Table nodes start collapsed and use the table name as both id and label. The
                    // id the client later passes to getColumnTree is therefore the table name
                    // itself.
                    node.put("state", "closed");
                    node.put("id", tableData.getName());
                    node.put("text", tableData.getName());
                    treeList.add(node);
                }
                return JsonResult.success(treeList);
            } catch (Exception e) {
                // Any failure while connecting or reading metadata is logged and returned as an
                // error result instead of propagating.
                LOGGER.error("连接失败！", e);
                return JsonResult.error(e);
            }
        } else {
            return JsonResult.error("数据源编码不存在");
        }

    }

    public JsonResult getColumnTree(String dsCode, String tableName) {
        DataSourceEntity entity = dsDao.queryFirstByDsCode(dsCode);
        if (entity != null) {
            try  (DataSource ds = new DataSource(entity);
                  Query query = ds.query();){
                // The name may refer to a table or a view, and each of its fields becomes a leaf
                // node with no state entry.
                TableData tableData = query.getTableOrViewData(tableName);
                // 获取列数据
                List<Map<String, String>> treeList = new ArrayList<>();
                for (FieldData fieldData : tableData.getFields()) {
                    Map<String, String> node = new HashMap<>();
                    node.put("id", fieldData.getName());
                    node.put("text", fieldData.getName());
                    treeList.add(node);
                }
                return JsonResult.success(treeList);
            } catch (Exception e) {
                // Unlike getDatabaseTree, only the message text is returned here, and nothing is
                // logged.
                return JsonResult.error(e.getMessage());
            }
        }else{
            return JsonResult.error("数据源编码不存在");
        }
    }

}
