/*
 * Carries one published package as a bean with an int id, a name and two int codes, isPay and
 * losetype, read and written through plain getters and setters.
 */
package com.valtador.app.bean.course;

import java.io.Serializable;

/**
 * 描述：发布的套餐
 */
public class CoursePackageEntity implements Serializable {
    /**
     * id : 6
     * isPay : 2
     * losetype : 1
     * name : 月套餐
     */

    private int id;
    private String name;
    private int isPay;
    private int losetype;

    public int getId() {
        return id;
    }

    public int getIsPay() {
        return isPay;
    }

    public int getLosetype() {
        return losetype;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public void setLosetype(int losetype) {
        this.losetype = losetype;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CoursePackageEntity() {
    }

    /**
     * Arguments run id, name, isPay, losetype; isPay and losetype are both int, so swapping them
     * compiles without warning.
     */
    public CoursePackageEntity(int id, String name, int isPay, int losetype) {
        this.id = id;
        this.name = name;
        this.isPay = isPay;
        this.losetype = losetype;
    }
}
