/*
 * Wraps one ADVo with a success flag and a message, storing and returning each exactly as given.
 */
package com.valtador.app.bean.start;

import java.io.Serializable;

public class ResAD implements Serializable {
    /**
     * Null until setEntity is called; isSuccess does not look at it, so callers check the entity
     * separately.
     */
    private ADVo entity;
    /**
     * A new instance reads as failed with no message until both are set.
     */
    private String message = null;
    private boolean success = false;

    public ADVo getEntity() {
        return this.entity;
    }

    public String getMessage() {
        return this.message;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setEntity(ADVo entity) {
        this.entity = entity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
