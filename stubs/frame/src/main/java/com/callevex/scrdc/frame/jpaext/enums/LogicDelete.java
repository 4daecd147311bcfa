// Stand-in for the maker's in-house JPA extension (not served anywhere): the logic-delete flag, N = live, Y = deleted.
package com.callevex.scrdc.frame.jpaext.enums;

public enum LogicDelete {
    N, Y
}
