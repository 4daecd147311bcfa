/*
 * Spring service behind the dataset screens. It pages stored datasets and flattens each one into a
 * tree grid, with the dataset as parent row and its columns as child rows. It saves datasets,
 * builds an IDataSet from a type name and its JSON config to preview or fetch rows, and checks
 * `${...}` placeholders. It also opens connections to data sources, looked up by code through
 * dsDao, to list result columns, tables and table fields. Errors from data access are logged and
 * returned as error JsonResults, not thrown.
 */
package com.callevex.rdc.dteagle.dataset.service;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.IdUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.callevex.hy.rdc.datasource.DBUtil;
import com.callevex.hy.rdc.datasource.DataSourceEntity;
import com.callevex.hy.rdc.datasource.DataSourceJpaRepository;
import com.callevex.hy.rdc.datasource.db.DB;
import com.callevex.hy.rdc.datasource.ds.DataSource;
import com.callevex.hy.rdc.datasource.query.ColumnData;
import com.callevex.hy.rdc.datasource.query.DBData;
import com.callevex.hy.rdc.datasource.query.FieldData;
import com.callevex.hy.rdc.datasource.query.Query;
import com.callevex.hy.rdc.datasource.query.TableData;
import com.callevex.rdc.dteagle.dataset.DSet;
import com.callevex.rdc.dteagle.dataset.IDataSet;
import com.callevex.rdc.dteagle.dataset.cache.DatasetCache;
import com.callevex.rdc.dteagle.dataset.dao.DataSetDao;
import com.callevex.rdc.dteagle.dataset.entity.DataSetEntity;
import com.callevex.rdc.dteagle.dataset.plugin.DatabaseSet;
import com.callevex.rdc.dteagle.dataset.plugin.HttpSet;
import com.callevex.rdc.dteagle.parameter.Parameters;
import com.callevex.rdc.dteagle.parameter.ParseResult;
import com.callevex.rdc.dteagle.parameter.ParseStatus;
import com.callevex.rdc.dteagle.parameter.expression.delimiter.Delimiter;
import com.callevex.scrdc.frame.webframe.core.model.GridPage;
import com.callevex.scrdc.frame.webframe.core.model.JsonResult;
import com.callevex.scrdc.frame.webframe.core.service.BaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Rolling back for Exception means checked exceptions also undo the transaction; the two search
 * methods override this with read-only transactions.
 */
@Component
@Transactional(rollbackFor = Exception.class)
public class DataSetService extends BaseService {

    private static final Logger log = LoggerFactory.getLogger(DataSetService.class);

    @Autowired
    private DataSetDao dataSetDao;

    @Autowired
    private DataSourceJpaRepository dsDao;

    @Transactional(rollbackFor = Exception.class, readOnly = true)
    public Page<Map<String, Object>> searchDataSet(Pageable pageRequest, String datasetName, String datasetType) {
        return dataSetDao.searchDataSet(pageRequest, datasetName, datasetType);
    }

    /**
     * Builds a flat list for a tree grid where each dataset row is followed by its columns. For
     * example, the first dataset on the page with columninfo [{"name":"a"},{"name":"b"}] yields a
     * parent with id 1 and children "1_1" and "1_2", each carrying _parentId 1.
     */
    @Transactional(rollbackFor = Exception.class, readOnly = true)
    public GridPage searchDataSetOfTree(Pageable pageRequest, String datasetName, String datasetType) {
        List<Map<String, Object>> dataList = new ArrayList<>();
        Page<Map<String, Object>> page = searchDataSet(pageRequest, datasetName, datasetType);
        List<Map<String, Object>> list = page.getContent();
        // Parent ids start at 1 on every page, so they are only unique within one response.
        int count = 1;
        for (Map<String, Object> map : list) {
            // The row maps from the page are changed in place and reused as the parent nodes.
            map.put("id", count);
            map.put("text", map.get("datasetName"));
            dataList.add(map);
            //查询出当前数据集的字段
            List<Map<String,Object>> columnList= JSONArray.parseObject(Convert.toStr(map.get("columninfo")), List.class);
            int countCol = 1;
            for(Map columnMap : columnList){
                Map<String, Object> dataMap=new HashMap<>();
                dataMap.put("id", count + "_" + countCol);
                dataMap.put("text", columnMap.get("name"));
                //下面两行是datagrid目录树隐藏显示时必须的字段
                dataMap.put("datasetId", map.get("datasetId"));
                // _parentId links the child to its parent row's numeric id.
                dataMap.put("_parentId", count);
                dataList.add(dataMap);
                countCol++;
            }
            count++;
        }
        GridPage gridPage = new GridPage();
        // The total counts datasets only, not the column rows added to the list.
        gridPage.setTotal(page.getTotalElements());
        gridPage.setRows(dataList);
        return gridPage;
    }

    public DataSetEntity findDataSet(Long id) {
        return dataSetDao.findDataSet(id);
    }

    /**
     * Only entities without a datasetId get a new datasetCode, so codes of existing datasets are
     * kept on update. hutool's simpleUUID is a UUID without hyphens.
     */
    public void saveDataSetList(List<DataSetEntity> list) {
        for(DataSetEntity entity : list){
            if(entity.getDatasetId() == null){
                entity.setDatasetCode(IdUtil.simpleUUID());
            }
        }
        dataSetDao.saveAll(list);
    }
    
    public List<Map> queryDataSource() {
        return dataSetDao.queryDataSource();
    }

    /**
     * Exposes the registered dataset types from DatasetCache.SETMAP as a raw list.
     */
    public List<Map> queryDataSetType() {
        List queryList = new ArrayList<>(DatasetCache.SETMAP.values());
        return queryList;
    }

    /**
     * Previews with no parameter map and passes 50 to getDataList. Any failure becomes an error
     * result with the exception message.
     */
    public JsonResult viewData(DataSetEntity entity) {
        IDataSet dataSet = DSet.INSTANCE.forName(entity.getDatasetType(), entity.getJasonCfg(), null);
        try {
            Object data = dataSet.getDataList(50);
            return JsonResult.success("预览成功", data);
        } catch (Exception e) {
            log.error("未能获取到数据",e);
            return JsonResult.error(e.getMessage());
        }
    }

    /**
     * When no text is given, the text to check comes from the stored config: the SQL content for
     * DatabaseSet or the URL for HttpSet. Any other type passes without a check.
     */
    public JsonResult checkParam(String text, String datasetType, String jasonCfg) {
        if(StringUtils.isEmpty(text)){
            if ("DatabaseSet".equals(datasetType)) {
                DatabaseSet databaseSet = JSONObject.parseObject(jasonCfg, DatabaseSet.class);
                text = databaseSet.getContent();
            } else if ("HttpSet".equals(datasetType)) {
                HttpSet httpSet = JSONObject.parseObject(jasonCfg, HttpSet.class);
                text = httpSet.getUrl();
            }else return JsonResult.success();
        }

        Parameters parameters = Parameters.getParser();
        // Parses with `${` and `}` as delimiters and no parameter values. Only a MISSING_PARAM
        // status is reported, and the ParseResult is attached so the caller can see which
        // placeholders failed.
        ParseResult result = parameters.parse(null, null, text, null, new Delimiter() {
            @Override
            public String leftDelimiter() {
                return "${";
            }

            @Override
            public String rightDelimiter() {
                return "}";
            }
        });
        if (result.getStatus() == ParseStatus.MISSING_PARAM) {
            return JsonResult.error("", result);
        } else {
            return JsonResult.success();
        }
    }

    /**
     * Merges parameter defaults with caller input, then runs the dataset with 0 passed as the row
     * argument, where viewData passes 50.
     */
    public JsonResult getDataList(DataSetEntity entity, String input) {
        Map<String, Object> inputMap = new HashMap<>();
        if (StringUtils.isNotEmpty(input)) {
            // input must be a JSON object; its keys are matched against the "param" names.
            inputMap = JSONObject.parseObject(input, Map.class);
        }
        List<Map> paramsList = JSONArray.parseArray(entity.getParamsValue(), Map.class);
        Map<String, Object> paramsMap = new HashMap<>();

        if (paramsList != null) {
            for (int i = 0; i < paramsList.size(); i++) {
                String key = (String) paramsList.get(i).get("param");
                String value;
                // A key present in input overrides the stored default. For example, with
                // paramsValue [{"param":"day","value":"1"}] and input {"day":"2"}, day becomes
                // "2". Input keys that match no param are ignored.
                if (inputMap.containsKey(key)) {
                    // Values are stringified with Convert.toStr whichever source they come from.
                    value = Convert.toStr(inputMap.get(key));
                } else
                    value = Convert.toStr(paramsList.get(i).get("value"));
                paramsMap.put(key, value);
            }
        }

        IDataSet dataSet = DSet.INSTANCE.forName(entity.getDatasetType(), entity.getJasonCfg(), paramsMap);
        log.info("dataSet:{}", dataSet.hashCode());
        try {
            return JsonResult.success("操作成功", dataSet.getDataList(0));
        } catch (Exception e) {
            log.error("未能获取到数据",e);
            return JsonResult.error(e.getMessage());
        }
    }

    /**
     * Returns the result column names of a DatabaseSet's SQL. It substitutes only the stored
     * default values, never caller input. Other dataset types get an empty success.
     */
    public JsonResult getHeadName(DataSetEntity entity) {
        if ("DatabaseSet".equals(entity.getDatasetType())) {
            DatabaseSet databaseSet = JSONObject.parseObject(entity.getJasonCfg(), DatabaseSet.class);
            String text = databaseSet.getContent();

            List<Map> paramsList = JSONArray.parseArray(entity.getParamsValue(), Map.class);
            Map<String, Object> paramsMap = new HashMap<>();

            if (paramsList != null) {
                for (int i = 0; i < paramsList.size(); i++) {
                    String key = (String) paramsList.get(i).get("param");
                    String value = Convert.toStr(paramsList.get(i).get("value"));
                    paramsMap.put(key, value);
                }
            }

            Parameters parameters = Parameters.getParser();
            // Unlike checkParam, this parse receives the values, so its result holds the resolved
            // SQL that is run below.
            ParseResult result = parameters.parse(null, null, text, paramsMap, new Delimiter() {
                @Override
                public String leftDelimiter() {
                    return "${";
                }

                @Override
                public String rightDelimiter() {
                    return "}";
                }
            });
            if (result.getStatus() == ParseStatus.MISSING_PARAM) {
                return JsonResult.error("参数错误", result);
            }

            // The data source is looked up by the dataset's datasourceCode. A missing one is
            // reported together with the parse result.
            DataSourceEntity dsEntity = dsDao.queryFirstByDsCode(entity.getDatasourceCode());
            if(null == dsEntity){
                return JsonResult.error("数据源不存在",result);
            }

            // try-with-resources closes the query before the data source, in reverse declaration
            // order. Connection or SQL failures land in the catch below.
            try (DataSource ds = new DataSource(dsEntity);
                 Query query = ds.query(result.getResult().toString(), null);
            ) {
                // Column names come from the query's result metadata, in the order they appear.
                ColumnData[] columns = query.getQueryDataSet().getColumns();
                List list = new ArrayList();
                for (ColumnData columnData : columns) {
                    list.add(columnData.getColName());
                }
                return JsonResult.success(list);
            } catch (Exception e) {
                log.error("查询列名错误！", e);
                return JsonResult.error(e.getMessage());
            }
        } else {
            return JsonResult.success();
        }
    }

    /**
     * Depends on getHeadName: its error is returned unchanged, and its column list is moved under
     * "columns" in a new data map.
     */
    public JsonResult getDatasourceInfo(DataSetEntity entity) {
        JsonResult result = this.getHeadName(entity);
        if (result.isSuccess()) {
            Map<String, Object> map = new HashMap<>();
            map.put("columns", result.getData());
            if ("DatabaseSet".equals(entity.getDatasetType())) {
                // The entity is looked up again. For DatabaseSet, a success from getHeadName
                // already shows the code exists here.
                DataSourceEntity dsEntity = dsDao.queryFirstByDsCode(entity.getDatasourceCode());
                // Round-trips the entity through JSON to get a plain map that the driver class
                // name can be added to.
                Map<String,String> dsMap = JSONObject.parseObject(JSONObject.toJSONString(dsEntity), Map.class);
                // Builds an instance of the DB class chosen by dbType from an empty JSON object,
                // only to read its driverClass().
                DB db = JSONObject.parseObject(JSONObject.toJSONString(new HashMap<>()), DBUtil.getDBClass(dsEntity.getDbType()));
                dsMap.put("driverClassName",db.driverClass());
                map.put("datasource",dsMap);
            } else {
                // Non-database datasets still get the "datasource" key, set to null.
                map.put("datasource",null);
            }
            result.setData(map);
        }
        return result;
    }

    /**
     * Lists the tables of a data source as tree nodes. Table names serve as both id and text, and
     * getColumnTree takes the same name as tableName.
     */
    public JsonResult getDatabaseTree(String dsCode) {
        DataSourceEntity entity = dsDao.queryFirstByDsCode(dsCode);
        if(null != entity){
            try (DataSource ds = new DataSource(entity);
                 Query query = ds.query();) {
                DBData dbData = query.getDBData();

                List<Map<String, String>> treeList = new ArrayList<>();

                for (TableData tableData : dbData.getTables()) {
                    Map<String, String> node = new HashMap<>();
                    // Each table node is marked closed, so its children are left to be fetched
                    // when the node is expanded.
                    node.put("state", "closed");
                    node.put("id", tableData.getName());
                    node.put("text", tableData.getName());
                    treeList.add(node);
                }
                return JsonResult.success(treeList);
            } catch (Exception e) {
                log.error("连接失败！", e);
                // This path passes the exception itself to JsonResult.error, while the other
                // methods pass its message.
                return JsonResult.error(e);
            }
        }else
            return JsonResult.error("数据源编码不存在");
    }

    /**
     * Lists the fields of one table or view as leaf nodes, named by field name, with no state. An
     * unknown data source code gives an error result.
     */
    public JsonResult getColumnTree(String dsCode, String tableName) {
        DataSourceEntity entity = dsDao.queryFirstByDsCode(dsCode);
        if (entity != null) {
            try (DataSource ds = new DataSource(entity);
                 Query query = ds.query();) {
                TableData tableData = query.getTableOrViewData(tableName);

                List<Map<String, String>> treeList = new ArrayList<>();

                for (FieldData fieldData : tableData.getFields()) {
                    Map<String, String> node = new HashMap<>();
                    node.put("id", fieldData.getName());
                    node.put("text", fieldData.getName());
                    treeList.add(node);
                }
                return JsonResult.success(treeList);
            } catch (Exception e) {
                // Failures here are returned without being logged.
                return JsonResult.error(e.getMessage());
            }
        }else return JsonResult.error("数据源编码不存在");
    }
}
