/*
 * Wraps a single Boolean success flag, which is null when absent rather than false.
 */
package com.valtador.app.bean;

import java.io.Serializable;

/**
 * 注销申请结果
 */
public class LoginOutSummitEntity implements Serializable {
    private Boolean success;

    public Boolean getSuccess() {
        return success;
    }
}
