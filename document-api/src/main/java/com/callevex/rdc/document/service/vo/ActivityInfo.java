/*
 * Serializable Lombok data holder for a workflow activity: its word template id, two branch lists,
 * operation names and a flag that starts false.
 */
package com.callevex.rdc.document.service.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class ActivityInfo  implements Serializable {
    private String wordTemplateId;
    private List<BranchVO> branchList;
    private List<BranchVO> beforeBranchList;
    private List<String> operationList;
    private Boolean eqWordTemplate = false;
}
