/*
 * Carries one page of collected courses together with the PageEntity that goes with it. Build it
 * empty and fill it through the setters, or pass both values to the two-argument constructor.
 */
package com.valtador.app.bean.center.collection;

import com.valtador.app.bean.common.PageEntity;

import java.io.Serializable;
import java.util.List;

public class CollectCourseEntity implements Serializable {
	private static final long serialVersionUID = 112L;
	
	private PageEntity coursePage;
	private List<CollectCourseVo> courseList;
	
	public CollectCourseEntity() {
		super();
	}
	public List<CollectCourseVo> getCourseList() {
		return courseList;
	}
	public PageEntity getCoursePage() {
		return coursePage;
	}
	public void setCourseList(List<CollectCourseVo> courseList) {
		this.courseList = courseList;
	}
	public void setCoursePage(PageEntity coursePage) {
		this.coursePage = coursePage;
	}
	/**
	 * Stores both references as given, with no copying or null checks, so later changes to the
	 * passed list show through getCourseList.
	 */
	public CollectCourseEntity(PageEntity coursePage,
			List<CollectCourseVo> courseList) {
		super();
		this.coursePage = coursePage;
		this.courseList = courseList;
	}
	
	
	
}
