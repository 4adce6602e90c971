/*
 * Groups five int counters, a UserIntegral and an AppUserVo into one serializable value, read and
 * written only through plain accessors that neither check nor derive anything.
 */
package com.valtador.app.bean.center;

import com.valtador.app.bean.common.AppUserVo;
import com.valtador.app.bean.jifen.UserIntegral;

import java.io.Serializable;

/**
 * 用户中心实体
 */
public class CenterEntity implements Serializable {

    /**
     * The explicit zero initializers match the Java default, so a new instance reports every
     * counter as 0 until a setter runs. A 0 read later may mean either unset or a real zero.
     */
    private int txdCount = 0;
    private int companyCount = 0;
    private int sendResumeCount = 0;
    private int unReadNum = 0;
    private int topicCount = 0;

    /**
     * Starts null, like appUserVo below, whose explicit null changes nothing.
     */
    private UserIntegral userIntegral;
    private AppUserVo appUserVo = null;

    public AppUserVo getAppUserVo() {
        return appUserVo;
    }

    public int getCompanyCount() {
        return companyCount;
    }

    public int getSendResumeCount() {
        return sendResumeCount;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public int getTxdCount() {
        return txdCount;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public UserIntegral getUserIntegral() {
        return userIntegral;
    }

    public void setAppUserVo(AppUserVo appUserVo) {
        this.appUserVo = appUserVo;
    }

    public void setCompanyCount(int companyCount) {
        this.companyCount = companyCount;
    }

    public void setSendResumeCount(int sendResumeCount) {
        this.sendResumeCount = sendResumeCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public void setTxdCount(int txdCount) {
        this.txdCount = txdCount;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public void setUserIntegral(UserIntegral userIntegral) {
        this.userIntegral = userIntegral;
    }
}
