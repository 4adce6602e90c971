/*
 * Holds a user's current score, numeric level and level name, read-only; both the points reply and
 * the mall reply reuse this type.
 */
package com.valtador.app.bean.jifen;

import java.io.Serializable;

/**
 * 用户积分
 */
public class UserIntegral implements Serializable {
    private int currentScore;
    private int level;
    private String levelname;

    public int getCurrentScore() {
        return currentScore;
    }

    public int getLevel() {
        return level;
    }

    public String getLevelname() {
        return levelname;
    }
}
