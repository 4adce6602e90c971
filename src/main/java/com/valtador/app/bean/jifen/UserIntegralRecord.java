/*
 * One points-history row of description, creation time as text, an int score and an int type whose
 * values are not interpreted here; all read-only.
 */
package com.valtador.app.bean.jifen;

import java.io.Serializable;

/**
 * 积分记录
 */
public class UserIntegralRecord implements Serializable {
    private String description;
    private String createTime;
    private int score;
    private int type;

    public String getDescription() {
        return description;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getScore() {
        return score;
    }

    public int getType() {
        return type;
    }
}
