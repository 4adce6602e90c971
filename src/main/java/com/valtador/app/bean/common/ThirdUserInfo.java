/*
 * Response wrapper that pairs a ThirdBindUserInfoEntry payload with a message and a success flag.
 * success reads false and the other fields read null until they are set.
 */
package com.valtador.app.bean.common;

import java.io.Serializable;

public class ThirdUserInfo implements Serializable{
    private ThirdBindUserInfoEntry entity;
    private String message;
    private boolean success;

    public ThirdBindUserInfoEntry getEntity() { return entity; }

    public String getMessage() {return message; }

    public boolean isSuccess() {return success; }

    public void setEntity(ThirdBindUserInfoEntry entity) { this.entity = entity; }

    public void setMessage(String message) { this.message = message; }

    public void setSuccess(boolean success) { this.success = success; }
}
