/*
 * Holds a form id as a string, the jmsg text, a login name and password, and an integer login type
 * in one serializable bean with plain getters and setters.
 */
package com.valtador.app.bean.activity;

import java.io.Serializable;

public class CommitEntity implements Serializable {

    private String actFormId;
    private String jmsg;
    private String loginName;
    /**
     * The password is kept as an ordinary String field and is included whenever the object is
     * serialized.
     */
    private String loginPass;
    private int loginType;


    public String getActFormId() {
        return actFormId;
    }

    public String getJmsg() {
        return jmsg;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getLoginPass() {
        return loginPass;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setActFormId(String actFormId) {
        this.actFormId = actFormId;
    }

    public void setJmsg(String jmsg) {
        this.jmsg = jmsg;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setLoginPass(String loginPass) {
        this.loginPass = loginPass;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

}
