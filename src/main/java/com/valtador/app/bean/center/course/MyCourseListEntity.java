/*
 * Carries one page of study-history items, a list of CourseStudyhistoryVo, together with its
 * PageEntity. It has no explicit constructor, so both fields start null.
 */
package com.valtador.app.bean.center.course;

import com.valtador.app.bean.common.PageEntity;

import java.io.Serializable;
import java.util.List;

public class MyCourseListEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private PageEntity page;
	private List<CourseStudyhistoryVo> myCourseList;
	
	public List<CourseStudyhistoryVo> getMyCourseList() {
		return myCourseList;
	}
	public PageEntity getPage() {
		return page;
	}
	public void setMyCourseList(List<CourseStudyhistoryVo> myCourseList) {
		this.myCourseList = myCourseList;
	}
	public void setPage(PageEntity page) {
		this.page = page;
	}
	
	
}
