/*
 * Wraps a coupon reply as a state string, a success flag, a message string and the
 * CoilingDetailEntity payload, which is null when absent.
 */
package com.valtador.app.bean.jifen.mall;

import java.io.Serializable;

public class ResCoilingDetail implements Serializable {
    private String state;
    private boolean success;
    private String message;
    private CoilingDetailEntity entity;

    public String getState() {
        return state;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public CoilingDetailEntity getEntity() {
        return entity;
    }
}
