/*
 * Bundles the data behind a print request: a list of ResumeVo entries, a list of SchoolVo entries
 * (each with its own ClientVo list) and an allowCount int. Values come either from the
 * three-argument constructor or from setters after the no-argument one.
 */
package com.valtador.app.bean.center.mycv.print;

import java.io.Serializable;
import java.util.List;

public class PrintVo implements Serializable {
    private List<ResumeVo> onlineResumeList = null;
    private List<SchoolVo> schoolList = null;
    private int allowCount = 0;

    /**
     * Stores both list references as given, so later changes the caller makes to those lists show
     * through the getters.
     */
    public PrintVo(List<ResumeVo> onlineResumeList, List<SchoolVo> schoolList, int allowCount) {
        this.onlineResumeList = onlineResumeList;
        this.schoolList = schoolList;
        this.allowCount = allowCount;
    }

    public int getAllowCount() {
        return allowCount;
    }

    public List<ResumeVo> getOnlineResumeList() {
        return onlineResumeList;
    }

    public List<SchoolVo> getSchoolList() {
        return schoolList;
    }

    public void setAllowCount(int allowCount) {
        this.allowCount = allowCount;
    }

    public void setOnlineResumeList(List<ResumeVo> onlineResumeList) {
        this.onlineResumeList = onlineResumeList;
    }

    public void setSchoolList(List<SchoolVo> schoolList) {
        this.schoolList = schoolList;
    }

    public PrintVo() {
        super();
    }
}
