/*
 * Enumerates target object kinds, each holding a label and a value string; toString returns the
 * value, which for several constants differs from the identifier.
 */
package com.valtador.app.bean.common.enumtype;

public enum Objective {
	lineOpenClass("培训班", "edu_line_open_class"), 
	course("课程", "edu_course"), 
	quiz("测评", "quiz"), 
	assess("评论", "assess"), 
	companyJobFair("企业招聘会信息", "company_job_fair"), 
	company("企业", "company"), 
	job("职位", "job"), 
	collegeTalk("高校宣讲会", "college_talk"), 
	collegeJobFair("高校双选会", "college_job_fair"), 
	collegeNotice("高校企业通知","college_notice"), 
	article("资讯","article"),
	forum("社区帖子表","forum"),
	forumTopicReply("资讯回复表","forumTopicReply"),
	act("活动报名表","act"),
	TOPIC("回复帖子", "TOPIC"),
	ASSESS("回复评论", "ASSESS");



	private String name;

	private String value;

	private Objective(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * Returns the value, not the identifier. For example, course prints edu_course, so
	 * valueOf("edu_course") throws IllegalArgumentException, while valueOf("course") works; assess
	 * and ASSESS stay distinct constants printing "assess" and "ASSESS".
	 */
	@Override
	public String toString() {
		return this.value;
	}

}
