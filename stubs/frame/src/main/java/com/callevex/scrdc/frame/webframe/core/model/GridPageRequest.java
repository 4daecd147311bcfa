// Stand-in for the maker's in-house web framework (not served anywhere): the datagrid's paging request (page is 1-based).
package com.callevex.scrdc.frame.webframe.core.model;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

public class GridPageRequest {

    private int page = 1;
    private int rows = 10;
    private String sort;
    private String order;

    public Pageable pageable() {
        if (sort == null || sort.isEmpty()) {
            return PageRequest.of(page - 1, rows);
        }
        return PageRequest.of(page - 1, rows, Sort.by("desc".equalsIgnoreCase(order) ? Sort.Direction.DESC : Sort.Direction.ASC, sort));
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = Math.max(page, 1);
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows > 0 ? rows : 10;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
