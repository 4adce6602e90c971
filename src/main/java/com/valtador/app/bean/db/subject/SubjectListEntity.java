/*
 * Carries a list of SubjectInfoVo items under the plain name list, plus an int flag. The getter
 * returns the stored reference, not a copy.
 */
package com.valtador.app.bean.db.subject;

import java.io.Serializable;
import java.util.List;

/**
 * 专业列表数据类
 */
public class SubjectListEntity implements Serializable {

    private List<SubjectInfoVo> list;
    private int subFlag;

    public List<SubjectInfoVo> getList() {
        return list;
    }

    public int getSubFlag() {
        return subFlag;
    }

    public void setList(List<SubjectInfoVo> list) {
        this.list = list;
    }

    public void setSubFlag(int subFlag) {
        this.subFlag = subFlag;
    }

}
