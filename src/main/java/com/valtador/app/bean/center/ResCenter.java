/*
 * Pairs a state string and msg text with one CenterEntity, storing each exactly as set.
 */
package com.valtador.app.bean.center;

import java.io.Serializable;

/**
 * 用户中心返回结果
 */
public class ResCenter implements Serializable {

    private String state;
    private String msg;
    /**
     * Null until setEntity runs, so a reader should test it before calling any CenterEntity
     * getter.
     */
    private CenterEntity entity;

    public CenterEntity getEntity() {
        return entity;
    }

    public String getMsg() {
        return msg;
    }

    public String getState() {
        return state;
    }

    public void setEntity(CenterEntity entity) {
        this.entity = entity;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setState(String state) {
        this.state = state;
    }
}
