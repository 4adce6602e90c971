/*
 * Wraps one TotalEntity with status text and a success flag, built either empty or in one call;
 * every field is independent and set without checks.
 */
package com.valtador.app.bean.assess;

import java.io.Serializable;

public class PublicEntity implements Serializable {

    private String message;
    private boolean success;
    private String msg;
    private String state;
    private TotalEntity entity;

    /**
     * Leaves success false and all references null.
     */
    public PublicEntity() {
    }

    public TotalEntity getEntity() {
        return entity;
    }

    public void setEntity(TotalEntity entity) {
        this.entity = entity;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * message is the first argument and msg the third; both are Strings, so passing them in
     * swapped order compiles and stores each in the other's field.
     */
    public PublicEntity(String message, boolean success, String msg, String state, TotalEntity entity) {
        this.message = message;
        this.success = success;
        this.msg = msg;
        this.state = state;
        this.entity = entity;
    }
}
