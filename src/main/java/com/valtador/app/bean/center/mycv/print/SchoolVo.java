/*
 * Groups a school name with its list of ClientVo entries, forming the middle level of the PrintVo
 * to SchoolVo to ClientVo nesting.
 */
package com.valtador.app.bean.center.mycv.print;

import java.io.Serializable;
import java.util.List;

public class SchoolVo implements Serializable {
    private String schoolName;
    /**
     * Stays null after the no-argument constructor until setClientList runs, so code that iterates
     * it must allow for null.
     */
    private List<ClientVo> clientList = null;

    public SchoolVo(String schoolName, List<ClientVo> clientList) {
        this.schoolName = schoolName;
        this.clientList = clientList;
    }

    public List<ClientVo> getClientList() {
        return clientList;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setClientList(List<ClientVo> clientList) {
        this.clientList = clientList;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public SchoolVo() {
        super();
    }
}
