/*
 * Maps one row of table report_c_params as a JPA entity. The row is a named parameter scoped by
 * layout and report codes, with its parameter key, a value of up to 3000 characters and a remark,
 * and Lombok supplies the getters, setters and toString.
 */
package com.callevex.rdc.dteagle.parameter.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.GenericGenerator;

@Getter
@Setter
@ToString
@Entity
@Table(name = "report_c_params")
public class ParamEntity implements Serializable {
    private static final long serialVersionUID = 5423883962770377419L;

    //主键Id
    @Id
    @GeneratedValue(generator = "snowflake16")
    @GenericGenerator(name = "snowflake16", strategy = "com.callevex.scrdc.frame.webframe.core.config.id.SnowFlakeIdGenerator")
    @Column(name= "param_id")
    private Long paramId;
    //编码
    @Column(name = "param_code", length = 32)
    private String paramCode;

    @Column(name = "param_type", length = 8)
    private String paramType;

    //名称
    @Column(name = "param_name", length = 64)
    private String paramName;

    @Column(name = "layout_code", length = 64)
    private String layoutCode;

    @Column(name = "report_code", length = 64)
    private String reportCode;

    @Column(name = "param", length = 64)
    private String param;

    @Column(name = "param_val", length = 3000)
    private String paramVal;


    /**
     * No length is given, so JPA's default column length of 255 applies when the schema is
     * generated.
     */
    @Column(name = "remark")
    private String remark;

    /**
     * Dates go to JSON with this pattern in the GMT+8 zone, whatever the server's zone is.
     */
    @Column(name = "create_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;
}
