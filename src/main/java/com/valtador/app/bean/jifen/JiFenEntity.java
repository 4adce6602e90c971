/*
 * Groups a user's points data: a sign-in flag and counters as ints, the current integral and level
 * objects, and the list of task templates. All are read-only; the nested objects and the list are
 * null when absent, while the ints read 0.
 */
package com.valtador.app.bean.jifen;

import java.io.Serializable;
import java.util.List;

/**
 * 通宝(积分)信息
 */
public class JiFenEntity implements Serializable {
    private int signin;  // 0未签到 1已签到
    private int nextexp;
    private int ljscore;
    private int signNum;
    private UserIntegral userIntegral;
    private UserLevel userLevel;
    private List<UserIntegralTemplate> uitvoList;

    public int getSignin() {
        return signin;
    }

    public int getNextexp() {
        return nextexp;
    }

    public int getLjscore() {
        return ljscore;
    }

    public int getSignNum() {
        return signNum;
    }

    public UserIntegral getUserIntegral() {
        return userIntegral;
    }

    public UserLevel getUserLevel() {
        return userLevel;
    }

    public List<UserIntegralTemplate> getUitvoList() {
        return uitvoList;
    }
}
