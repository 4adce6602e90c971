/*
 * Shared string constants naming an operation's outcome: success or error.
 */
package com.valtador.app.util.http;

public class ResultStatus {
    //操作结果状态
    public final static String SUCCESS = "success";
    public final static String ERROR = "error";
}
