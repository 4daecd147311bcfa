// Stand-in for the maker's in-house web framework (not served anywhere): the datagrid page {total, rows}.
package com.callevex.scrdc.frame.webframe.core.model;

import java.util.ArrayList;
import java.util.List;

import org.springframework.data.domain.Page;

public class GridPage {

    private long total;
    private List rows = new ArrayList<>();

    public static GridPage of(Page<?> page) {
        GridPage gridPage = new GridPage();
        gridPage.setTotal(page.getTotalElements());
        gridPage.setRows(page.getContent());
        return gridPage;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public List getRows() {
        return rows;
    }

    public void setRows(List rows) {
        this.rows = rows;
    }
}
