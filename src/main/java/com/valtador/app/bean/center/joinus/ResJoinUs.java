/*
 * Carries a success flag and message beside a JoinUsEntity; reaching the contact data takes
 * getEntity().getJoinUs(), and either step can return null, so both need checking before use.
 */
package com.valtador.app.bean.center.joinus;

import java.io.Serializable;

/**
 * 加入我们返回数据的接收实体类
 */
public class ResJoinUs implements Serializable{

    private JoinUsEntity entity;
    private String message;
    private boolean success;

    public ResJoinUs() {
    }

    public JoinUsEntity getEntity() {
        return entity;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setEntity(JoinUsEntity entity) {
        this.entity = entity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
