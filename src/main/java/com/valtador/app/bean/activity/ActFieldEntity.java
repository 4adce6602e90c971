/*
 * Bundles an activity's form field definitions with its activity info and an integer count as one
 * serializable unit. The setters store the given references directly, so later changes to the
 * passed list or ActInfo show through the getters.
 */
package com.valtador.app.bean.activity;

import java.io.Serializable;
import java.util.List;

public class ActFieldEntity implements Serializable{

    private List<ActFieldSetVo> actFieldSetList;
    private ActInfo actFormVo;

    private int actUserInt;

    public List<ActFieldSetVo> getActFieldSetList() {
        return actFieldSetList;
    }

    public ActInfo getActFormVo() {
        return actFormVo;
    }

    public int getActUserInt() {
        return actUserInt;
    }

    public void setActFieldSetList(List<ActFieldSetVo> actFieldSetList) {
        this.actFieldSetList = actFieldSetList;
    }

    public void setActFormVo(ActInfo actFormVo) {
        this.actFormVo = actFormVo;
    }

    public void setActUserInt(int actUserInt) {
        this.actUserInt = actUserInt;
    }
}
