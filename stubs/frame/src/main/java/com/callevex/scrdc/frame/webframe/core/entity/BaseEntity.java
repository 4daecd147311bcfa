// Stand-in for the maker's in-house web framework (not served anywhere): the entity base holding the logic-delete flag.
// The mapping stands on the field and on the getter, so that it holds under field and under property access.
package com.callevex.scrdc.frame.webframe.core.entity;

import com.callevex.scrdc.frame.jpaext.enums.LogicDelete;

import javax.persistence.Column;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class BaseEntity {

    @Enumerated(EnumType.STRING)
    @Column(name = "logic_delete", length = 1)
    private LogicDelete logicDelete = LogicDelete.N;

    @Enumerated(EnumType.STRING)
    @Column(name = "logic_delete", length = 1)
    public LogicDelete getLogicDelete() {
        return logicDelete;
    }

    public void setLogicDelete(LogicDelete logicDelete) {
        this.logicDelete = logicDelete;
    }
}
