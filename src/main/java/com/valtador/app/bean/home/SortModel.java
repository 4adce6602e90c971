/*
 * A mutable id and name pair for a chosen entry; both have setters, so the caller builds it field
 * by field.
 */
package com.valtador.app.bean.home;

import java.io.Serializable;

/**
 * 选择的城市
 */
public class SortModel implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
