/*
 * A points task with a completion flag, keyword, reward score and sort order, all read-only.
 */
package com.valtador.app.bean.jifen;

import java.io.Serializable;

/**
 * 积分任务
 */
public class UserIntegralTemplate implements Serializable {
    private int accomplish;  // 1已完成
    private String keyword;
    /**
     * A float, unlike the int scores in the other points types, so fractional values are kept.
     */
    private float score;
    private int sort;

    public int getAccomplish() {
        return accomplish;
    }

    public String getKeyword() {
        return keyword;
    }

    public float getScore() {
        return score;
    }

    public int getSort() {
        return sort;
    }
}
