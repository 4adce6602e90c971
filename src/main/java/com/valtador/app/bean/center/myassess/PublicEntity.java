/*
 * Response holder with a TotalEntity payload and four status fields (message, msg, state, success)
 * that are set separately; no code here keeps them consistent with each other.
 */
package com.valtador.app.bean.center.myassess;

import java.io.Serializable;

/**
 * 网络请求返回结果
 */

public class PublicEntity implements Serializable {
    private TotalEntity entity;
    private String message;
    private String msg;
    private String state;
    private boolean success;

    public PublicEntity() {
    }

    public TotalEntity getEntity() {
        return entity;
    }

    public String getMessage() {
        return message;
    }

    public String getMsg() {
        return msg;
    }

    public String getState() {
        return state;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setEntity(TotalEntity entity) {
        this.entity = entity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Parameters come in the order message, success, msg, state, entity, which differs from the
     * field order; message and msg are both Strings, so swapping them compiles without error.
     */
    public PublicEntity(String message, boolean success, String msg, String state, TotalEntity entity) {
        this.message = message;
        this.success = success;
        this.msg = msg;
        this.state = state;
        this.entity = entity;
    }
}
