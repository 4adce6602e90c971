package com.valtador.app.bean.center.course;

import java.io.Serializable;

/**
 * 课程学习记录
 */
public class CourseStudyhistory implements Serializable {
}
