/*
 * Wraps a points reply as a state string, a success flag and the JiFenEntity payload, which is
 * null when absent.
 */
package com.valtador.app.bean.jifen;

import java.io.Serializable;

public class ResJiFen implements Serializable {
    private String state;
    private boolean success;
    private JiFenEntity entity;

    public String getState() {
        return state;
    }

    public boolean isSuccess() {
        return success;
    }

    public JiFenEntity getEntity() {
        return entity;
    }
}
