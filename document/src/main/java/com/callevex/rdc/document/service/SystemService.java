package com.callevex.rdc.document.service;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.callevex.rdc.document.entity.DataSet;
import com.callevex.rdc.document.mapper.ComDictMapper;
import com.callevex.rdc.document.mapper.DatasetMapper;
import com.callevex.rdc.document.mapper.DocumentValueMapper;
import com.callevex.rdc.document.mapper.WordFieldMapper;
import com.callevex.rdc.document.mapper.WordTemplateMapper;
import com.callevex.rdc.document.service.helper.JsonMsg;
import com.callevex.rdc.document.service.vo.DocumentValueEntity;
import com.callevex.rdc.document.service.vo.PageRequestParam;
import com.callevex.rdc.document.service.vo.WordField;
import com.callevex.rdc.document.service.vo.WordTemplate;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * SystemService class <br>
 * 文档服务
 */
@Service
public class SystemService {

    @Autowired
    private WordTemplateMapper wordTemplateMapper;

    @Autowired
    private WordFieldMapper wordFieldMapper;

    @Autowired
    private DatasetMapper datasetMapper;

    @Autowired
    private DocumentValueMapper documentValueMapper;

    @Autowired
    private ComDictMapper comDictMapper;

    /**
     * Schema that generateTable puts in front of the new table name, unquoted and followed by a
     * dot; when it is empty the table name stands alone.
     */
    @Value("${temp_schema}")
    private String tempSchema;

    /**
     * Used here only by syncTableBySql, to run the CREATE TABLE text that generateTable builds.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    public WordTemplate getWordTemplate(String wordTemplateId) {
        return wordTemplateMapper.selectById(wordTemplateId);
    }

    /**
     * The name filter is always added: a null search becomes an empty string, and the wrapper's
     * LIKE '%%' matches every non-null name. page is the page number and rows is the page size.
     */
    public IPage<WordTemplate> getDocumentPage(String search, String dicType, int page, int rows) {
        QueryWrapper<WordTemplate> queryWrapper = new QueryWrapper<>();
        queryWrapper.like("name", StrUtil.nullToEmpty(search));
        // The DIC_TYPE condition is added only when dicType is neither null nor empty.
        if (!StringUtils.isEmpty(dicType)) {
            queryWrapper.eq("DIC_TYPE", dicType);
        }
        IPage<WordTemplate> resultPage = wordTemplateMapper.selectPage(new Page<>(page, rows), queryWrapper);
        return resultPage;
    }

    /**
     * Pages the fields of a single template by WORD_TEMPLATE_ID; getFieldList does the same match
     * without paging.
     */
    public IPage<WordField> getFieldPage(String wordTemplateId, int page, int rows) {
        QueryWrapper<WordField> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("WORD_TEMPLATE_ID", wordTemplateId);
        IPage<WordField> resultPage = wordFieldMapper.selectPage(new Page<>(page, rows), queryWrapper);
        return resultPage;
    }

    public List<WordField> getFieldList(String wordTemplateId) {
        QueryWrapper<WordField> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("WORD_TEMPLATE_ID", wordTemplateId);
        List<WordField> result = wordFieldMapper.selectList(queryWrapper);
        return result;
    }

    public void saveFieldForm(WordField wordField){
        wordFieldMapper.updateById(wordField);
    }

    /**
     * 生成指定表单的视图表
     */
    public String generateTable(String wordTemplateId, String tableName) {
        // Builds DDL from the template's current field rows, so the statement changes whenever
        // those rows change.
        QueryWrapper<WordField> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("WORD_TEMPLATE_ID", wordTemplateId);
        List<WordField> fieldList = wordFieldMapper.selectList(queryWrapper);

        // Example: schema S, table t, field a (type 1) and two type-6 fields in group g give
        // CREATE TABLE S."T" ( value_id varchar2(36) primary key,eventid varchar2(36),"A"
        // varchar2(255),"G" varchar2(255),updater varchar2(50),update_time timestamp,creater
        // varchar2(50),create_time timestamp).
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        if (StrUtil.isNotEmpty(tempSchema)) {
            sb.append(tempSchema);
            sb.append(".");
        }
        sb.append(quoteName(tableName));

        // Records which type-6 group names already have a column, so each group gets one column
        // however many of its fields appear.
        Set<String> groupNameSet = new HashSet<>();

        // Two fixed leading columns. Each loop column ends in a comma, so the audit columns that
        // follow always close the list.
        sb.append(" ( value_id varchar2(36) primary key,eventid varchar2(36),");
        for (int i = 0; i < fieldList.size(); i++) {
            WordField field = fieldList.get(i);
            // 如果是表格填充循环
            if (field.getFieldType() == 6) {
                // 如果表格的组名在Set集合里没有就添加
                if (!groupNameSet.contains(field.getGroupName())) {
                    // A type-6 field gives its group name as the column, not its own field name.
                    sb.append(quoteName(field.getGroupName()));
                    sb.append(" varchar2(255)");
                    sb.append(',');

                    groupNameSet.add(field.getGroupName());
                }
            } else {
                // Any other field type gives one column named by its field name. A null name
                // throws NullPointerException inside quoteName.
                sb.append(quoteName(field.getFieldName()));
                sb.append(" varchar2(255)");
                sb.append(',');
            }

        }
        sb.append("updater varchar2(50),");
        sb.append("update_time timestamp,");
        sb.append("creater varchar2(50),");
        // The last column has no comma, so the closing parenthesis follows it directly.
        sb.append("create_time timestamp");
        sb.append(")");

        return sb.toString();
    }

    /**
     * 表名、列名加双引号（名称中的双引号写两遍），大写与不加引号时数据库取的名称相同
     */
    private static String quoteName(String name) {
        // Example: a"b becomes "A""B". Upper-casing makes the quoted name match what the database
        // stores for an unquoted name.
        return '"' + name.toUpperCase(Locale.ROOT).replace("\"", "\"\"") + '"';
    }

    /**
     * 动态建表：只执行 generateTable 按该模板及其表名生成的建表语句
     */
    public void syncTableBySql(String wordTemplateId, String sql) {
        // Rebuilds the statement from the stored table name and current fields and requires an
        // exact string match. SQL generated before a field edit is therefore rejected, as is any
        // id with no template.
        WordTemplate template = wordTemplateMapper.selectById(wordTemplateId);
        if (template == null || !generateTable(wordTemplateId, template.getTableName()).equals(sql)) {
            throw new IllegalArgumentException("只能执行该模板生成的建表语句！");
        }
        // Runs the DDL directly through JDBC.
        jdbcTemplate.update(sql);
    }


    public IPage<DataSet> findDatasetList(String search, int page, int rows) {
        QueryWrapper<DataSet> queryWrapper = new QueryWrapper<>();
        queryWrapper.like("name", StrUtil.nullToEmpty(search));
        IPage<DataSet> resultPage = datasetMapper.selectPage(new Page<>(page, rows), queryWrapper);
        return resultPage;
    }

    /**
     * Names must be unique: any existing row with the same name returns a failure message and
     * nothing is inserted.
     */
    public JsonMsg addDataset(DataSet dataset){
        QueryWrapper<DataSet> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("name",dataset.getName());
        int count = datasetMapper.selectCount(queryWrapper);

        //若存在，则进行提示（名称不能重复）
        if(count>0){
            return new JsonMsg(false,"数据集名称不能重复！");
        }

        // Always overwrites any caller-supplied id with a new 36-character hyphenated UUID.
        dataset.setDatasetId(IdUtil.fastUUID());
        datasetMapper.insert(dataset);
        return new JsonMsg();
    }


    public JsonMsg editDataset(DataSet dataset) {
        // If no row has this id, oldDataset is null and getName throws NullPointerException.
        DataSet oldDataset = datasetMapper.selectById(dataset.getDatasetId());
        // Uniqueness is checked only when the name changes, so saving a dataset under its own name
        // does not count itself as a duplicate.
        if (!oldDataset.getName().equals(dataset.getName())) {
            QueryWrapper<DataSet> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("name", dataset.getName());
            int count = datasetMapper.selectCount(queryWrapper);

            //若存在，则进行提示（名称不能重复）
            if (count > 0)
                return new JsonMsg(false, "数据集名称不能重复！");
        }
        datasetMapper.updateById(dataset);
        return new JsonMsg();
    }

    public JsonMsg delDataset(String datasetId){
        datasetMapper.deleteById(datasetId);
        return new JsonMsg();
    }

    public List<DataSet> datasetCombobox(){
        // A null wrapper applies no condition, so every dataset row is returned.
        return datasetMapper.selectList(null);
    }

    public List<DataSet> getDataSetList(Set<String> datasetIds){
        // Looks up all the given ids in a single batch query; ids with no row are simply absent
        // from the list.
        return datasetMapper.selectBatchIds(datasetIds);
    }

    public DataSet getDataSet(String datasetId){
        return datasetMapper.selectById(datasetId);
    }

    public DocumentValueEntity getDocumentValue(PageRequestParam requestParam){
        return documentValueMapper.selectById(requestParam.getValueId());
    }

    public List<DocumentValueEntity> getDocumentValues(PageRequestParam requestParam){
        return documentValueMapper.getByEventAndDocument(requestParam);
    }

    public List<DocumentValueEntity> getDocumentValuesByEventAndActId(PageRequestParam requestParam){
        return documentValueMapper.getByEventAndActId(requestParam);
    }

    public IPage<DocumentValueEntity> findDocumentValueList(int page, int rows, PageRequestParam requestParam){
        QueryWrapper<DocumentValueEntity> queryWrapper = new QueryWrapper<>();
        // Limits the page to one event and one template, oldest rows first by create_time.
        queryWrapper.eq("event_id", requestParam.getEventId());
        queryWrapper.eq("word_template_id", requestParam.getWordTemplateId());
        queryWrapper.orderByAsc("create_time");
        IPage<DocumentValueEntity> resultPage = documentValueMapper.selectPage(new Page<>(page, rows), queryWrapper);
        return resultPage;
    }

    public void delDocument(String valueId){
        documentValueMapper.deleteById(valueId);
    }

    public int updateDocument(DocumentValueEntity entity){
        return documentValueMapper.updateById(entity);
    }

    public JsonMsg delTemplate(String wordTemplateId) {
        try{
            // Deletes the template row first, then its fields through deleteOldFields with a null
            // first argument. The two deletes are separate calls.
            wordTemplateMapper.deleteById(wordTemplateId);
            wordFieldMapper.deleteOldFields(null,wordTemplateId);
            return new JsonMsg(true, "删除成功！");
        }catch (Exception e){
            // Any exception from either delete is returned as a failure message, not thrown.
            return new JsonMsg("删除失败！",e);
        }
    }

    public List getDictList(String code){
        // Keys are column names, so selectByMap returns the dictionary rows whose CAT_CODE equals
        // code.
        Map map = new HashMap<String,String>(16);
        map.put("CAT_CODE",code);
        return comDictMapper.selectByMap(map);
    }
}
