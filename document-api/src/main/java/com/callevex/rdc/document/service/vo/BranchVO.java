/*
 * Serializable Lombok data holder for one branch of a Works activity, identified by its activity
 * id and name.
 */
package com.callevex.rdc.document.service.vo;

import lombok.Data;

import java.io.Serializable;

/**
 * 分支视图
 */
@Data
public class BranchVO implements Serializable {
    private String actId;
    private String actName;
    private String description; //在Works中的description字段充当用户信息，用逗号分割
    private String optCodeValue; //单个审批按钮代码
}
