/*
 * Carries a list of PositionVo items together with an int flag. The getter returns the stored list
 * reference itself, so changes made through it show up in this object.
 */
package com.valtador.app.bean.db.position;

import java.io.Serializable;
import java.util.List;

/**
 * 岗位列表数据类
 */
public class PositionListEntity implements Serializable {

    private List<PositionVo> positionList;
    /**
     * Reads 0 when setPstFlag was never called.
     */
    private int pstFlag;

    public List<PositionVo> getPositionList() {
        return positionList;
    }

    public int getPstFlag() {
        return pstFlag;
    }

    public void setPositionList(List<PositionVo> positionList) {
        this.positionList = positionList;
    }

    public void setPstFlag(int pstFlag) {
        this.pstFlag = pstFlag;
    }

}
