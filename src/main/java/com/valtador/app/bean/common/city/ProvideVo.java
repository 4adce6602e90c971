/*
 * An immutable province entry whose id and name are set once in the constructor, with no setters
 * to change them later.
 */
package com.valtador.app.bean.common.city;

import java.io.Serializable;

/**
 * 省份
 */
public class ProvideVo implements Serializable {
    private int id;
    private String province;

    public ProvideVo(int id, String province) {
        this.id = id;
        this.province = province;
    }

    public int getId() {
        return id;
    }

    public String getProvince() {
        return province;
    }
}
