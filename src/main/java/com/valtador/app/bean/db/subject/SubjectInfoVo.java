/*
 * Stores one subject name, read through the only getter; the id field has no accessor, so Java
 * code outside the class cannot read it directly.
 */
package com.valtador.app.bean.db.subject;

import c.f.a.c.c_2;
import c.f.a.c.e_2;

import java.io.Serializable;

/**
 * 专业信息
 */
@e_2(name = "SubjectInfoVo")
public class SubjectInfoVo implements Serializable {

    @c_2(autoIncrement = true)
    private int id;    //id,自增
    private String subjectName;    //专业名称

    public String getSubjectName() {
        return subjectName;
    }
}
