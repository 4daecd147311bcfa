/*
 * Maps one row of table report_c_functions as a JPA entity. The row holds a function's code, name,
 * type, formula, implementing class and remark, and Lombok supplies the getters, setters and
 * toString.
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
@Table(name = "report_c_functions")
public class FunctionEntity implements Serializable {
    private static final long serialVersionUID = -846325100849919680L;

    /**
     * The key is filled by the generator registered as snowflake16 when the entity is first
     * persisted, so it stays null until then.
     */
    @Id
    @GeneratedValue(generator = "snowflake16")
    @GenericGenerator(name = "snowflake16", strategy = "com.callevex.scrdc.frame.webframe.core.config.id.SnowFlakeIdGenerator")
    @Column(name= "func_id")
    private Long funcId;

    @Column(name = "func_code", length = 32)
    private String funcCode;

    @Column(name = "func_name", length = 32)
    private String funcName;

    @Column(name = "func_type", length = 8)
    private String funcType;

    @Column(name = "formula", length = 32)
    private String formula;

    @Column(name = "clazz", length = 128)
    private String clazz;

    @Column(name = "remark", length = 512)
    private String remark;

    /**
     * Written to JSON with the pattern shown and rendered in the GMT+8 zone, not the server's
     * default zone.
     */
    @Column(name = "create_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;
}
