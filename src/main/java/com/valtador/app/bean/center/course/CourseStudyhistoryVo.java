/*
 * Extends CourseStudyhistory with extra display values and a check flag. It keeps its own
 * serialVersionUID, so serialized instances are tied to that fixed id rather than to a computed
 * one.
 */
package com.valtador.app.bean.center.course;

import java.io.Serializable;

public class CourseStudyhistoryVo extends CourseStudyhistory implements Serializable {
	private static final long serialVersionUID = 1L;

	private String avatar;
	private String loseAbsTime;
	private String loseTime;
	private String mbLogo;
	/**
	 * Boxed Long, so it can be null, and unboxing it without a check would throw.
	 */
	private Long tnum;
	private Long yxnum;
	/**
	 * Starts false; the setter is setCheck and the getter is isCheck, so both name the flag
	 * without the "is" prefix on the setter side.
	 */
	private boolean isCheck = false; 
	
	public String getAvatar() {
		return avatar;
	}
	public String getLoseAbsTime() {
		return loseAbsTime;
	}
	public String getLoseTime() {
		return loseTime;
	}
	public String getMbLogo() {
		return mbLogo;
	}
	public Long getTnum() {
		return tnum;
	}
	public Long getYxnum() {
		return yxnum;
	}
	public boolean isCheck() {
		return isCheck;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	public void setLoseAbsTime(String loseAbsTime) {
		this.loseAbsTime = loseAbsTime;
	}
	public void setLoseTime(String loseTime) {
		this.loseTime = loseTime;
	}
	public void setMbLogo(String mbLogo) {
		this.mbLogo = mbLogo;
	}
	public void setTnum(Long tnum) {
		this.tnum = tnum;
	}
	public void setYxnum(Long yxnum) {
		this.yxnum = yxnum;
	}

	
}
