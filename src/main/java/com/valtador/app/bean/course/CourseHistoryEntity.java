/*
 * Exposes one read-only avatar string for a learning-history entry.
 */
package com.valtador.app.bean.course;

import java.io.Serializable;

/**
 * 课程学习记录(学员)
 */
public class CourseHistoryEntity implements Serializable {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
