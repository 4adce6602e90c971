/*
 * Holds a reply with a success flag and a list of EntityBean entries, each carrying one sort
 * string; without setters, fields are filled only reflectively or by deserialization.
 */
package com.valtador.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 注销后将失去的功能列表
 */
public class LoginOutFunctEntity implements Serializable {
    private boolean success;
    private List<EntityBean> entity;

    public boolean isSuccess() {
        return success;
    }

    public List<EntityBean> getEntity() {
        return entity;
    }

    public static class EntityBean implements Serializable {
        private String sort;

        public String getSort() {
            return sort;
        }
    }
}
