/*
 * Parameter input kinds; DatasetCache forces COMBOBOX whenever listdata entries are given.
 */
package com.callevex.rdc.dteagle.dataset.common;

public enum ResourceParamsType {
    TEXT, TEXT_PARAMS, LONGTEXT, SQL, SQL_PARAMS,
    NUMBER, PASSWORD, COMBOBOX, BOOLEAN,DB_LISTDATA
}
