/*
 * Exposes a single read-only int exp value, which reads 0 when absent.
 */
package com.valtador.app.bean.jifen;

import java.io.Serializable;

/**
 * 等级
 */
public class UserLevel implements Serializable {
    private int exp;

    public int getExp() {
        return exp;
    }
}
