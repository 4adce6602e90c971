/*
 * Holds read-only sharing text, a title and a description, plus the person's real name and a level
 * string; all four are null unless filled from outside.
 */
package com.valtador.app.bean.common;

import java.io.Serializable;

/**
 * 简历诊断分享信息
 */
public class ShareResum implements Serializable {
    private String shareTitle;
    private String shareDesc;
    private String realname;
    private String level;

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getRealname() {
        return realname;
    }

    public String getLevel() {
        return level;
    }
}
