/*
 * Holds paging counters as ints for total results, total pages and current page; absent values
 * read as 0, and their consistency is not checked.
 */
package com.valtador.app.bean.common;

import java.io.Serializable;

/**
 * 分页信息
 */
public class PageEntity implements Serializable {
    private int totalResultSize;
    private int totalPageSize;
    private int currentPage;

    public int getTotalResultSize() {
        return totalResultSize;
    }

    public int getTotalPageSize() {
        return totalPageSize;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
