/*
 * Carries a state, a msg and a list of SearchSchoolVo items as one serializable result.
 */
package com.valtador.app.bean.center;

import java.io.Serializable;
import java.util.List;

/**
 * 院校搜索
 */

public class ResSearchSchool implements Serializable {
    private String state;
    private String msg;
    /**
     * Null on a fresh instance. setScList keeps the caller's list reference, so edits to that list
     * show through getScList.
     */
    private List<SearchSchoolVo> scList;

    public String getMsg() {
        return msg;
    }

    public List<SearchSchoolVo> getScList() {
        return scList;
    }

    public String getState() {
        return state;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setScList(List<SearchSchoolVo> scList) {
        this.scList = scList;
    }

    public void setState(String state) {
        this.state = state;
    }
}
