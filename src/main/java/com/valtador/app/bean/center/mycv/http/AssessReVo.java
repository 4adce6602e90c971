/*
 * Serializable record of one quiz assessment report for a user: quiz id and name, report id, state
 * and URL, a logo string, two date strings and a delete flag. Every accessor stores or returns its
 * field as is, with no checks or parsing.
 */
package com.valtador.app.bean.center.mycv.http;

import java.io.Serializable;

public class AssessReVo implements Serializable{

	/**
	 * Kept as a plain string. No date parsing or format check happens here.
	 */
	private String createDate;	

	private int deleteFlag;

	private int id;

	private String mobileLogo;

	private int quizId;

	private String quizName;

	/**
	 * A String, while id and quizId are ints, so report ids are compared as text.
	 */
	private String reportId;

	/**
	 * A bare int. No constants in this class name its values, so callers must agree on them.
	 */
	private int reportState;

	private String reportUrl;

	private String updateDate;

	/**
	 * An int, unlike the long userId in Resume.
	 */
	private int userId;

	public String getCreateDate() {
		return createDate;
	}

	public int getDeleteFlag() {
		return deleteFlag;
	}

	public int getId() {
		return id;
	}

	public String getMobileLogo() {
		return mobileLogo;
	}

	public int getQuizId() {
		return quizId;
	}

	public String getQuizName() {
		return quizName;
	}

	public String getReportId() {
		return reportId;
	}

	public int getReportState() {
		return reportState;
	}

	public String getReportUrl() {
		return reportUrl;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public int getUserId() {
		return userId;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setDeleteFlag(int deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMobileLogo(String mobileLogo) {
		this.mobileLogo = mobileLogo;
	}

	public void setQuizId(int quizId) {
		this.quizId = quizId;
	}

	public void setQuizName(String quizName) {
		this.quizName = quizName;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public void setReportState(int reportState) {
		this.reportState = reportState;
	}

	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

}
