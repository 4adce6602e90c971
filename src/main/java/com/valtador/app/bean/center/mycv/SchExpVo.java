/*
 * Groups two school-experience lists, HonorVo entries and DutyVo entries, both null until set.
 * Each setter keeps the given list itself rather than a copy, and each getter returns that same
 * list.
 */
package com.valtador.app.bean.center.mycv;

import java.io.Serializable;
import java.util.List;

public class SchExpVo implements Serializable {
    private List<HonorVo> schExpHonorLVData = null;
    private List<DutyVo> schExpDutyLVData = null;

    public List<DutyVo> getSchExpDutyLVData() {
        return this.schExpDutyLVData;
    }

    public List<HonorVo> getSchExpHonorLVData() {
        return this.schExpHonorLVData;
    }

    public void setSchExpDutyLVData(List<DutyVo> schExpDutyLVData) {
        this.schExpDutyLVData = schExpDutyLVData;
    }

    public void setSchExpHonorLVData(List<HonorVo> schExpHonorLVData) {
        this.schExpHonorLVData = schExpHonorLVData;
    }
}
