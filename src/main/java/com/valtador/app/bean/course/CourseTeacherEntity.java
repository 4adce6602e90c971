/*
 * Holds a teacher's id, name and picture file name, plus two numeric codes, isStar and status, as
 * a plain bean.
 */
package com.valtador.app.bean.course;

import java.io.Serializable;

/**
 * 描述：课程老师信息
 */
public class CourseTeacherEntity implements Serializable {
    /**
     * id : 10
     * isStar : 4
     * name : 老师姓名
     * picPath : 1552377207013453.jpeg
     * status : 1
     */

    private long id;
    private String name;
    /**
     * isStar and status are long values, not booleans; the sample shows isStar 4, so test their
     * actual values rather than treating them as on/off flags.
     */
    private long isStar;
    /**
     * In the sample this is a bare file name with no directory part.
     */
    private String picPath;
    private long status;

    public long getId() {
        return id;
    }

    public long getIsStar() {
        return isStar;
    }

    public String getName() {
        return name;
    }

    public String getPicPath() {
        return picPath;
    }

    public long getStatus() {
        return status;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsStar(long isStar) {
        this.isStar = isStar;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public CourseTeacherEntity() {
    }

    public CourseTeacherEntity(long id, String name, long isStar, String picPath, long status) {
        this.id = id;
        this.name = name;
        this.isStar = isStar;
        this.picPath = picPath;
        this.status = status;
    }
}
