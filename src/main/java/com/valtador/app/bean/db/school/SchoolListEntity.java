/*
 * Carries a list of SchoolInfoVo items with an int flag. The list starts null, and the getter
 * hands back the same reference that the setter stored.
 */
package com.valtador.app.bean.db.school;

import java.io.Serializable;
import java.util.List;

/**
 * 学校列表数据类
 */
public class SchoolListEntity implements Serializable {

    private List<SchoolInfoVo> schoolList;
    /**
     * Reads 0 unless setScFlag is called.
     */
    private int scFlag;

    public int getScFlag() {
        return scFlag;
    }

    public List<SchoolInfoVo> getSchoolList() {
        return schoolList;
    }

    public void setScFlag(int scFlag) {
        this.scFlag = scFlag;
    }

    public void setSchoolList(List<SchoolInfoVo> schoolList) {
        this.schoolList = schoolList;
    }

}
