/*
 * Response holder with a success flag, a message and a MyActivityEntity; success defaults to false
 * and the others to null, and nothing here ties the flag to whether entity is present.
 */
package com.valtador.app.bean.center.myactivity;

import java.io.Serializable;

public class ResMyActivityList implements Serializable{
    private boolean success;
    private String message;
    private MyActivityEntity entity;

    public ResMyActivityList() {
    }

    public MyActivityEntity getEntity() {
        return entity;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setEntity(MyActivityEntity entity) {
        this.entity = entity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
