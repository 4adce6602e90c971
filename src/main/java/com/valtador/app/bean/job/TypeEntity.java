/*
 * A filter option whose id and value are fixed at construction and whose selected flag starts
 * false and can be toggled, so one instance can back a selectable list item.
 */
package com.valtador.app.bean.job;

import java.io.Serializable;

/**
 * 筛选条件项
 */
public class TypeEntity implements Serializable {
    private int id;
    private String value;
    private boolean selected;

    public TypeEntity(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
