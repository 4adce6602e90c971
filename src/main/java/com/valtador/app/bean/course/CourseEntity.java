/*
 * Serializable aggregate for course data: paging and sort info, course and history lists, the
 * detail record, packages, experience state, knowledge points, replies, recommendations, comments
 * with their rating counts, and a teacher. It has only the implicit constructor, so every list and
 * object reads null and collectId reads 0 until its setter runs. Readers should check for null
 * before iterating any list.
 */
package com.valtador.app.bean.course;

import com.valtador.app.bean.common.CommentEntity;
import com.valtador.app.bean.topic.assess.ForumTopicReply;

import java.io.Serializable;
import java.util.List;

public class CourseEntity implements Serializable {

	/**
	 * 相关课程的实体bean类
	 */

	private CoursePageEntity page;
	/**
	 * Sort data is a single object, while the course, history and package data are lists.
	 */
	private CourseSortVersionEntity courseSort;
	private List<CourseListEntity> courseList;
	private List<CourseHistoryEntity> historyList;
	private CourseDetailEntity course;// 选课的时候包装了team
	private List<CoursePackageEntity> coursePackageList;

	private CourseExpEntity courseExp;
	/**
	 * Each entry can carry its own childKpoints, so this list can be the top level of a tree of
	 * points.
	 */
	private List<CourseKpointEntity> courseKpoints;
	/**
	 * Reply items typed from the topic.assess package; like every field here, the list is stored
	 * by reference and not copied.
	 */
	private List<ForumTopicReply> forumTopicReplyVoList;

	/**
	 * Uses the same element type as courseList, so the two lists can be built and rendered the
	 * same way while staying separate.
	 */
	private List<CourseListEntity> recommendCourseList;// 推荐课程信息
	/**
	 * Primitive long, so an absent value reads as 0 rather than null. CourseExpEntity keeps its
	 * own collectId, and nothing here keeps the two values equal.
	 */
	private long collectId;
	/**
	 * assessList holds individual comments, while userAssessCount holds totals; each is set on its
	 * own, and the counts are never computed from this list.
	 */
	private List<CommentEntity> assessList;
	private CourseCommentCountEntity userAssessCount;

	private TeacherInfo teacher;

	public List<CommentEntity> getAssessList() {
		return assessList;
	}

	public long getCollectId() {
		return collectId;
	}

	public CourseDetailEntity getCourse() {
		return course;
	}

	public CourseExpEntity getCourseExp() {
		return courseExp;
	}

	public List<CourseKpointEntity> getCourseKpoints() {
		return courseKpoints;
	}

	public List<CourseListEntity> getCourseList() {
		return courseList;
	}

	public List<CoursePackageEntity> getCoursePackageList() {
		return coursePackageList;
	}

	public CourseSortVersionEntity getCourseSort() {
		return courseSort;
	}

	public List<ForumTopicReply> getForumTopicReplyVoList() {
		return forumTopicReplyVoList;
	}

	public List<CourseHistoryEntity> getHistoryList() {
		return historyList;
	}

	public CoursePageEntity getPage() {
		return page;
	}

	public List<CourseListEntity> getRecommendCourseList() {
		return recommendCourseList;
	}

	public TeacherInfo getTeacher() {
		return teacher;
	}

	public CourseCommentCountEntity getUserAssessCount() {
		return userAssessCount;
	}

	/**
	 * Each setter in this class stores the given reference itself, so later changes by the caller
	 * show through.
	 */
	public void setAssessList(List<CommentEntity> assessList) {
		this.assessList = assessList;
	}

	public void setCollectId(long collectId) {
		this.collectId = collectId;
	}

	public void setCourse(CourseDetailEntity course) {
		this.course = course;
	}

	public void setCourseExp(CourseExpEntity courseExp) {
		this.courseExp = courseExp;
	}

	public void setCourseKpoints(List<CourseKpointEntity> courseKpoints) {
		this.courseKpoints = courseKpoints;
	}

	public void setCourseList(List<CourseListEntity> courseList) {
		this.courseList = courseList;
	}

	public void setCoursePackageList(List<CoursePackageEntity> coursePackageList) {
		this.coursePackageList = coursePackageList;
	}

	public void setCourseSort(CourseSortVersionEntity courseSort) {
		this.courseSort = courseSort;
	}

	public void setForumTopicReplyVoList(List<ForumTopicReply> forumTopicReplyVoList) {
		this.forumTopicReplyVoList = forumTopicReplyVoList;
	}

	public void setHistoryList(List<CourseHistoryEntity> historyList) {
		this.historyList = historyList;
	}

	public void setPage(CoursePageEntity page) {
		this.page = page;
	}

	public void setRecommendCourseList(List<CourseListEntity> recommendCourseList) {
		this.recommendCourseList = recommendCourseList;
	}

	public void setTeacher(TeacherInfo teacher) {
		this.teacher = teacher;
	}

	public void setUserAssessCount(CourseCommentCountEntity userAssessCount) {
		this.userAssessCount = userAssessCount;
	}

}
