/*
 * Immutable pair of a pass/fail flag and a message that describes the outcome of a check.
 */
package com.valtador.app.util.check;

/**
 * 校验结果
 */
public class CheckResult {
    private final boolean success;
    private final String message;

    public CheckResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
