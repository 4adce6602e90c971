/*
 * Carries a bare list of CoilingVo items in entity, with success, msg, message and state beside
 * it.
 */
package com.valtador.app.bean.center.coiling;

import java.io.Serializable;
import java.util.List;

/**
 * 我点亮的商品卷索引
 */

public class ResMyGoodsCoiling implements Serializable {

    private boolean success;
    private String msg;
    private String message;
    private String state;
    /**
     * Unlike in ResMyCoiling, entity here is the list itself with no CoilingEntity wrapper, so
     * there is no page or fromtype. It is null, not empty, until setEntity runs, and the caller's
     * list is kept by reference.
     */
    private List<CoilingVo> entity;

    public List<CoilingVo> getEntity() {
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

    public void setEntity(List<CoilingVo> entity) {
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
}
