/*
 * Wraps a position list reply made of a success flag, a message and a PositionListEntity with the
 * items. Until their setters run, entity and message stay null and success stays false, so a
 * reader must handle a null entity.
 */
package com.valtador.app.bean.db.position;

import java.io.Serializable;

/**
 * 岗位列表返回类
 */
public class ResPositionList implements Serializable {

    private String message;
    private boolean success;
    private PositionListEntity entity;

    public PositionListEntity getEntity() {
        return entity;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setEntity(PositionListEntity entity) {
        this.entity = entity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
