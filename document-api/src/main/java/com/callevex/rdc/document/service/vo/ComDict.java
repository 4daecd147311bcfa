package com.callevex.rdc.document.service.vo;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * @TableName COM_DICT
 */
@TableName(value ="COM_DICT")
@Data
public class ComDict implements Serializable {
    /**
     * 字典编号
     */
    @TableId
    private Long dictId;

    /**
     * 字典分类:数据字典(dic)、参数维护(par)、项目(pro)
     */
    private String catCode;

    /**
     * 父编码
     */
    private String pdictCode;

    /**
     * 字典类型:专业(专业)、地质单元(地质单元)、HSE-风险(HSE-风险)、职业卫生-有毒有害因素(qu0001)、钻井队(jbd)、钻井队(opg)、钻井队(tkd)
     */
    private String dictCode;

    /**
     * 字典名称:人员派遣、人员派遣、仓库物资、安全与健康、机械事故、电气事故
     */
    private String dictName;

    /**
     * 英文
     */
    private String dictNameEn;

    /**
     * 日文
     */
    private String dictNameJp;

    /**
     * 助记码
     */
    private String mnemonic;

    /**
     * 全称
     */
    private String fullName;

    /**
     * 备注
     */
    private String rmk;

    /**
     * 启用
     */
    private Integer enabled;

    /**
     * 已删除
     */
    private Integer deleted;

    /**
     * 排序号
     */
    private Integer ordBy;

    /**
     * 创建人
     */
    private String createBy;

    /**
     * 创建日期
     */
    private Date createTime;

    /**
     * 最后修改人
     */
    private String modifyBy;

    /**
     * 最后修改时间
     */
    private Date modifyTime;
}
