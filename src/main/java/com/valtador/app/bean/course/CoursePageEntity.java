/*
 * Stores the paging state that goes with a course list as plain values that are each set on their
 * own: totals, page size, current page, start row and first/last flags.
 */
package com.valtador.app.bean.course;

import java.io.Serializable;

/**
 * 描述：课程页码分装对象
 */
public class CoursePageEntity implements Serializable {
    /**
     * currentPage : 1
     * first : true
     * last : true
     * pageSize : 10
     * startRow : 0
     * totalPageSize : 1
     * totalResultSize : 0
     */

    private int totalResultSize;
    /**
     * The sample pairs totalResultSize 0 with totalPageSize 1, so an empty result can still report
     * one page; totalPageSize alone does not show that results exist.
     */
    private int totalPageSize;
    private int pageSize;
    private int currentPage;
    /**
     * The sample fits startRow = (currentPage − 1) × pageSize, that is (1 − 1) × 10 = 0, but no
     * code here computes or checks that relation.
     */
    private int startRow;
    /**
     * first and last are stored, not derived, so changing currentPage through its setter leaves
     * them as they were; set all three together.
     */
    private boolean first;
    private boolean last;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getStartRow() {
        return startRow;
    }

    public int getTotalPageSize() {
        return totalPageSize;
    }

    public int getTotalResultSize() {
        return totalResultSize;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isLast() {
        return last;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setStartRow(int startRow) {
        this.startRow = startRow;
    }

    public void setTotalPageSize(int totalPageSize) {
        this.totalPageSize = totalPageSize;
    }

    public void setTotalResultSize(int totalResultSize) {
        this.totalResultSize = totalResultSize;
    }

    public CoursePageEntity() {
    }

    public CoursePageEntity(int totalResultSize, int totalPageSize, int pageSize, int currentPage, int startRow, boolean first, boolean last) {
        this.totalResultSize = totalResultSize;
        this.totalPageSize = totalPageSize;
        this.pageSize = pageSize;
        this.currentPage = currentPage;
        this.startRow = startRow;
        this.first = first;
        this.last = last;
    }
}
