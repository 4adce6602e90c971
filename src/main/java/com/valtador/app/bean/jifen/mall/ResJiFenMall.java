/*
 * Wraps a mall reply as a state string, a success flag and the JiFenMallEntity payload, which
 * reads null when absent.
 */
package com.valtador.app.bean.jifen.mall;

import java.io.Serializable;

public class ResJiFenMall implements Serializable {
    private String state;
    private boolean success;
    private JiFenMallEntity entity;

    public String getState() {
        return state;
    }

    public boolean isSuccess() {
        return success;
    }

    public JiFenMallEntity getEntity() {
        return entity;
    }
}
