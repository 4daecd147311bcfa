package com.callevex.rdc.document.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

/**
 * 数据集
 *
 * @TableName DATASET
 */
@TableName(value = "DATASET")
@Data
public class DataSet {
    /**
     * 数据集id
     */
    @TableId
    private String datasetId;

    /**
     * 数据集名称
     */
    private String name;

    /**
     * 数据集类型，即IDataSet实现的bean名称：database、staticText
     */
    private String type;

    /**
     * 数据集内容：SQL或JSON
     */
    private String content;
}
