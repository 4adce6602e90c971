/*
 * A selectable dictionary item made of sort text, an int id and a checked flag that can be
 * toggled.
 */
package com.valtador.app.bean.common;

import java.io.Serializable;

/**
 * 字典项
 */
public class SortVo implements Serializable {
    private int id;
    private String sort;
    private boolean checked;

    /**
     * Neither constructor sets id, so instances built here have id 0; this one-argument form also
     * starts unchecked.
     */
    public SortVo(String sort) {
        this.sort = sort;
    }

    public SortVo(boolean checked, String sort) {
        this.checked = checked;
        this.sort = sort;
    }

    public int getId() {
        return id;
    }

    public String getSort() {
        return sort;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
