/*
 * Holds a teacher's name, picture path, education and career text, all read-only strings filled
 * from outside, reflectively or by deserialization.
 */
package com.valtador.app.bean.course;

import java.io.Serializable;

/**
 * 讲师信息
 */
public class TeacherInfo implements Serializable {
    private String name;
    private String picPath;
    private String education;
    private String career;

    public String getName() {
        return name;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getEducation() {
        return education;
    }

    public String getCareer() {
        return career;
    }
}
