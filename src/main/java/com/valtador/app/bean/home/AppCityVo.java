/*
 * A city entry with an int id, an area name and an initial string, all read-only and filled from
 * outside.
 */
package com.valtador.app.bean.home;

import java.io.Serializable;

/**
 * 城市(字典 allCityList)
 */
public class AppCityVo implements Serializable {
    private int id;
    private String areaName;
    private String initial;  // 首字母(大写)

    public int getId() {
        return id;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getInitial() {
        return initial;
    }
}
