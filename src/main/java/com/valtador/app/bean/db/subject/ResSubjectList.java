/*
 * Wraps a subject list reply as a success flag, a message and a SubjectListEntity. The fields keep
 * the Java defaults (false and null) until set, so a null entity is possible after
 * deserialization.
 */
package com.valtador.app.bean.db.subject;

import java.io.Serializable;

/**
 * 专业列表返回类
 */
public class ResSubjectList implements Serializable {

    private String message;
    private boolean success;
    private SubjectListEntity entity;

    public SubjectListEntity getEntity() {
        return entity;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setEntity(SubjectListEntity entity) {
        this.entity = entity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
