/*
 * Holds a read-only city id and area name; id reads 0 when not supplied.
 */
package com.valtador.app.bean.common.city;

import java.io.Serializable;

/**
 * 城市(省份下)
 */
public class UserArea implements Serializable {
    private int id;
    private String areaName;

    public int getId() {
        return id;
    }

    public String getAreaName() {
        return areaName;
    }
}
