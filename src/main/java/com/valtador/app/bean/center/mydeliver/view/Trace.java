/*
 * Holds a title and message pair for one entry, both read-only strings that are null when not
 * supplied.
 */
package com.valtador.app.bean.center.mydeliver.view;

import java.io.Serializable;

/**
 * 投递查看记录
 */
public class Trace implements Serializable {
    private String title;
    private String msg;

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }
}
