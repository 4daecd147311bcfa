/*
 * JPA entity for one dataset definition, stored in report_c_dataset. The mapping annotations sit
 * on the getters, so the persistence provider reads and writes state through these getter and
 * setter pairs. Only the non-transient properties reach the table: the generated id, name, code,
 * type, data source code, report code, and the two large-text columns. The columns list and
 * paramsValue exist only on the in-memory object. This class does not link columns to the stored
 * columninfo text.
 */
package com.callevex.rdc.dteagle.dataset.entity;

import com.callevex.scrdc.frame.webframe.core.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

/**
 * 数据集定义表
 */

@Entity
@Table(name = "report_c_dataset")
public class DataSetEntity extends BaseEntity {

    /**
     * Null until the entity is persisted, when the generator registered on the getter fills it in.
     */
    private Long datasetId;
    private String datasetCode;
    private String datasetName;
    private String datasetType;
    private String datasourceCode;
    private String jasonCfg;
    private String columninfo; //数据集列名信息
    /**
     * Starts as an empty list, so callers can add to it without a null check unless setColumns is
     * given null.
     */
    private List<String> columns = new ArrayList<>(); //数据集列名信息
    private String reportCode;
    private String paramsValue;

    /**
     * The id comes from the generator registered as snowflake16, not from callers. Precision 28
     * with scale 0 maps it to a whole-number column.
     */
    @Id
    @GenericGenerator(name = "snowflake16", strategy = "com.callevex.scrdc.frame.webframe.core.config.id.SnowFlakeIdGenerator")
    @GeneratedValue(generator = "snowflake16")
    @Column(name = "dataset_id", nullable = false, precision = 28, scale = 0, length = 0)
    public Long getDatasetId() {
        return datasetId;
    }

    public void setDatasetId(Long datasetId) {
        this.datasetId = datasetId;
    }

    /**
     * Declared not-null, so a dataset saved without a name is rejected by the schema.
     */
    @Column(name = "dataset_name", nullable = false, length = 50)
    public String getDatasetName() {
        return datasetName;
    }

    public void setDatasetName(String datasetName) {
        this.datasetName = datasetName;
    }

    /**
     * Stored as a large object, so column text longer than a normal varchar fits.
     */
    @Column(name = "columninfo")
    @Lob
    public String getColumninfo() {
        return columninfo;
    }

    public void setColumninfo(String columninfo) {
        this.columninfo = columninfo;
    }

    @Column(name = "dataset_type", length = 80)
    public String getDatasetType() {
        return datasetType;
    }

    public void setDatasetType(String datasetType) {
        this.datasetType = datasetType;
    }

    @Lob
    @Column(name = "jason_cfg")
    public String getJasonCfg() {
        return jasonCfg;
    }

    public void setJasonCfg(String jasonCfg) {
        this.jasonCfg = jasonCfg;
    }

    @Column(name = "dataset_code", length = 80)
    public String getDatasetCode() {
        return datasetCode;
    }

    public void setDatasetCode(String datasetCode) {
        this.datasetCode = datasetCode;
    }

    @Column(name = "report_code", length = 80)
    public String getReportCode() {
        return reportCode;
    }

    public void setReportCode(String reportCode) {
        this.reportCode = reportCode;
    }

    /**
     * Also declared not-null, so every persisted dataset must name a data source code.
     */
    @Column(name = "datasource_code", nullable = false, length = 80)
    public String getDatasourceCode() {
        return datasourceCode;
    }

    public void setDatasourceCode(String datasourceCode) {
        this.datasourceCode = datasourceCode;
    }

    /**
     * Transient, so this list is lost when the entity is reloaded from the database.
     */
    @Transient
    public List<String> getColumns() {
        return columns;
    }

    public void setColumns(List<String> columns) {
        this.columns = columns;
    }

    /**
     * Transient like columns; a value set here lives only on the in-memory instance.
     */
    @Transient
    public String getParamsValue() {
        return paramsValue;
    }

    public void setParamsValue(String paramsValue) {
        this.paramsValue = paramsValue;
    }
    
    
}
