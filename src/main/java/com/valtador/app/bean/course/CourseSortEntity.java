package com.valtador.app.bean.course;

import java.io.Serializable;

/**
 * 课程分类
 */
public class CourseSortEntity implements Serializable {
}
