/*
 * Builds a report's display layout from the ReportBase, header columns grouped by row, frozen
 * columns grouped by row, search columns and field columns. Whole rows are appended with the list
 * overloads, and single columns are added into a row index with the two-argument overloads. The
 * add methods return the live lists.
 */
package com.callevex.rdc.dteagle.report.entity;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

//报表实体类
@Getter
@Setter
public class ReportBean {

    private ReportBase report;

    private List<List<ReportColumn>> columns = new ArrayList<>();

    private List<List<ReportColumn>> frozenColumns = new ArrayList<>();

    private List<ReportColumn> searchColumns = new ArrayList<>();

    private List<ReportColumn> fieldColumns = new ArrayList<>();

    public List<List<ReportColumn>> addFrozenColumns(List<ReportColumn> list) {

        frozenColumns.add(list);

        return frozenColumns;

    }

    public List<List<ReportColumn>> addColumns(List<ReportColumn> list) {

        columns.add(list);

        return columns;

    }

    public List<ReportColumn> addSearchColumns(ReportColumn column) {

        searchColumns.add(column);

        return searchColumns;

    }

    /**
     * Only the target row is created if it is missing, and lower rows are not padded. With no
     * rows, row 0 works, but row 2 makes add(2, ...) throw IndexOutOfBoundsException.
     */
    public List<ReportColumn> addFrozenColumns(ReportColumn column, int row) {

        if (frozenColumns.size() < row + 1 || frozenColumns.get(row) == null) {
            frozenColumns.add(row, new ArrayList<ReportColumn>());
        }

        frozenColumns.get(row).add(column);

        return frozenColumns.get(row);

    }

    public List<ReportColumn> addColumns(ReportColumn column, int row) {

        if (columns.size() < row + 1 || columns.get(row) == null) {

            // Every missing lower index gets an empty list first, so add(row, ...) never skips
            // past the end. For example, with no rows and row 2, lists are created at 0 and 1,
            // then at 2, giving size 3.
            for (int i = 0; i < row; i++) {
                if (columns.size() < i + 1 || columns.get(i) == null) {
                    columns.add(i, new ArrayList<ReportColumn>());
                }
            }
            columns.add(row, new ArrayList<ReportColumn>());
        }

        columns.get(row).add(column);


        return columns.get(row);

    }
}
