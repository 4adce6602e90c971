/*
 * Bundles collected courses and collected jobs in one serializable object, each list paired with
 * its own PageEntity. There is no explicit constructor, so all four fields are null until their
 * setters are called.
 */
package com.valtador.app.bean.center.collection;

import com.valtador.app.bean.common.PageEntity;

import java.io.Serializable;
import java.util.List;

public class CollectionListEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	//列表
	private List<CollectCourseVo> courseList;
	/**
	 * Goes with courseList only; jobList has its own jobPage field, so the two lists can carry
	 * different paging values.
	 */
	private PageEntity coursePage;
	private List<CollectJobVo> jobList;
	private PageEntity jobPage;
	
	public List<CollectCourseVo> getCourseList() {
		return courseList;
	}
	public PageEntity getCoursePage() {
		return coursePage;
	}
	public List<CollectJobVo> getJobList() {
		return jobList;
	}
	public PageEntity getJobPage() {
		return jobPage;
	}
	public void setCourseList(List<CollectCourseVo> courseList) {
		this.courseList = courseList;
	}
	public void setCoursePage(PageEntity coursePage) {
		this.coursePage = coursePage;
	}
	public void setJobList(List<CollectJobVo> jobList) {
		this.jobList = jobList;
	}
	public void setJobPage(PageEntity jobPage) {
		this.jobPage = jobPage;
	}
	
	
	

}
