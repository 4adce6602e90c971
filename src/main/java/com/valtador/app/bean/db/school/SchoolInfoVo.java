/*
 * Describes one school with an int id, an int cooper value, int province and city codes and a name
 * string, and is Serializable. The class carries the e_2 annotation with name "SchoolInfoVo", and
 * its id field carries c_2.
 */
package com.valtador.app.bean.db.school;

import c.f.a.c.c_2;
import c.f.a.c.e_2;

import java.io.Serializable;

/**
 * 学校基本信息类
 */
@e_2(name = "SchoolInfoVo")
public class SchoolInfoVo implements Serializable {

    /**
     * Until setId runs or the value is filled from outside this class, id keeps the int default 0.
     */
    @c_2(autoIncrement = true)
    private int id;    //id,自增
    private int cooper;    //合作标识
    /**
     * Province and city are ints, so an unset one reads 0 rather than null, and it cannot be told
     * apart from a real code of 0.
     */
    private int province;    //省
    private int city;    //市
    private String schoolName;    //学校名称

    public int getCity() {
        return city;
    }

    public int getCooper() {
        return cooper;
    }

    public int getId() {
        return id;
    }

    public int getProvince() {
        return province;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public void setCooper(int cooper) {
        this.cooper = cooper;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }


}
