/*
 * Serializable per-course state: play count, current course and default point ids, history count,
 * an online or offline flag, a learning permission flag, score text and a collect id. Values
 * arrive through the setters or the eight-argument constructor, and CourseEntity nests one
 * instance as courseExp.
 */
package com.valtador.app.bean.course;

import java.io.Serializable;

public class CourseExpEntity implements Serializable {
	/**
	 * 这是课程体验单个bean 初始化实体类
	 */

	private Long watchpersoncount;// 播放次数
	/**
	 * currentCourseId and defaultKpointId, like watchpersoncount, are boxed Longs that can be
	 * null. Assigning one of them to a long unboxes it and throws NullPointerException when the
	 * value is absent.
	 */
	private Long currentCourseId;
	private Long defaultKpointId;
	private int historyCount;
	private int flag;// 1 是在线课程 2线下
	private boolean isok;// 判断是否有权限学习
	/**
	 * Held as a String here, unlike the float gdu in CourseCommentCountEntity, so it must be
	 * parsed before any arithmetic.
	 */
	private String gdu; // 课程评价
	/**
	 * Primitive long, so it reads 0 when never set, unlike the nullable Long ids above.
	 */
	private long collectId;

	public CourseExpEntity() {
		super();
	}

	public long getCollectId() {
		return collectId;
	}

	public Long getCurrentCourseId() {
		return currentCourseId;
	}

	public Long getDefaultKpointId() {
		return defaultKpointId;
	}

	public int getFlag() {
		return flag;
	}

	public String getGdu() {
		return gdu;
	}

	public int getHistoryCount() {
		return historyCount;
	}

	public Long getWatchpersoncount() {
		return watchpersoncount;
	}

	/**
	 * Returns the permission flag, which is false when it was never set.
	 */
	public boolean isok() {
		return isok;
	}

	public void setCollectId(long collectId) {
		this.collectId = collectId;
	}

	public void setCurrentCourseId(Long currentCourseId) {
		this.currentCourseId = currentCourseId;
	}

	public void setDefaultKpointId(Long defaultKpointId) {
		this.defaultKpointId = defaultKpointId;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setGdu(String gdu) {
		this.gdu = gdu;
	}

	public void setHistoryCount(int historyCount) {
		this.historyCount = historyCount;
	}

	public void setIsok(boolean isok) {
		this.isok = isok;
	}

	public void setWatchpersoncount(Long watchpersoncount) {
		this.watchpersoncount = watchpersoncount;
	}

	/**
	 * watchpersoncount, currentCourseId and defaultKpointId are all Long, and historyCount and
	 * flag are both int, so swapped arguments still compile and land in the wrong fields.
	 */
	public CourseExpEntity(Long watchpersoncount, Long currentCourseId, Long defaultKpointId, int historyCount, int flag,
			boolean isok, String gdu, long collectId) {
		super();
		this.watchpersoncount = watchpersoncount;
		this.currentCourseId = currentCourseId;
		this.defaultKpointId = defaultKpointId;
		this.historyCount = historyCount;
		this.flag = flag;
		this.isok = isok;
		this.gdu = gdu;
		this.collectId = collectId;
	}
}
