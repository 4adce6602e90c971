/*
 * A position node in a three-level tree, where each entry names its parent through parentId and
 * its depth through level; only checked can be changed after the object is filled.
 */
package com.valtador.app.bean.db.position;

import c.f.a.c.c_2;
import c.f.a.c.e_2;

import java.io.Serializable;

/**
 * 岗位(三级: level 1/2/3, parentId 为上一级 id)
 */
@e_2(name = "PositionVo")
public class PositionVo implements Serializable {

    /**
     * Marked c_2 with autoIncrement set to false, the opposite of SubjectInfoVo's id.
     */
    @c_2(autoIncrement = false)
    private int id;
    private int parentId;
    private int level;
    private String proName;    //名称
    private boolean checked;

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public int getLevel() {
        return level;
    }

    public String getProName() {
        return proName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
