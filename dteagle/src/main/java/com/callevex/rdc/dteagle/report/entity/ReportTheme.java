/*
 * JPA entity for a report theme, made of a name and its option JSON stored as a Lob. Its key is
 * themeId, taken from the snowflake16 generator. It has no @Table annotation, so JPA's default
 * table naming from the class name applies.
 */
package com.callevex.rdc.dteagle.report.entity;

import com.callevex.scrdc.frame.webframe.core.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;

import lombok.Getter;
import lombok.Setter;
import org.hibernate.annotations.GenericGenerator;

@Getter
@Setter
@Entity
public class ReportTheme extends BaseEntity  {

    @Id
    @GenericGenerator(name = "snowflake16", strategy = "com.callevex.scrdc.frame.webframe.core.config.id.SnowFlakeIdGenerator")
    @GeneratedValue(generator = "snowflake16")
    @Column(length = 20)
    private Long themeId;

    //主题名称
    @Column(length = 80)
    private String themeName;

    //主题json
    @Lob
    private String themeOption;

}
