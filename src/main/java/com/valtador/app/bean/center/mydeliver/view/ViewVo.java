/*
 * Flat record held by ViewEntity, with integer ids for itself, a company and a resume, plus text
 * fields for names, contacts, a place, a rule, an email topic and time values. Every field has a
 * plain getter and setter with no validation. Int fields therefore read 0 and String fields read
 * null until they are set.
 */
package com.valtador.app.bean.center.mydeliver.view;

import java.io.Serializable;

public class ViewVo implements Serializable {
	private int companyId;
	private String contacts;
	/**
	 * Stored as text with no parsing here, so the format is whatever string the setter received.
	 */
	private String creattime;
	private String emailTopic;
	private int id;
	private String jobName;
	private String phone;
	private String realname;
	/**
	 * resumeId, companyId and id are primitive ints, so an unset id reads 0 and cannot be told
	 * apart from a real id of 0.
	 */
	private int resumeId;
	private String rule;
	private String viewPlace;
	private String viewTime;
	/**
	 * Kept apart from viewTime. Neither setter derives one from the other, so updating one leaves
	 * the other unchanged.
	 */
	private String viewTimeStr;

	public int getCompanyId() {
		return companyId;
	}

	public String getContacts() {
		return contacts;
	}

	public String getCreattime() {
		return creattime;
	}

	public String getEmailTopic() {
		return emailTopic;
	}

	public int getId() {
		return id;
	}

	public String getJobName() {
		return jobName;
	}

	public String getPhone() {
		return phone;
	}

	public String getRealname() {
		return realname;
	}

	public int getResumeId() {
		return resumeId;
	}

	public String getRule() {
		return rule;
	}

	public String getViewPlace() {
		return viewPlace;
	}

	public String getViewTime() {
		return viewTime;
	}

	public String getViewTimeStr() {
		return viewTimeStr;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public void setCreattime(String creattime) {
		this.creattime = creattime;
	}

	public void setEmailTopic(String emailTopic) {
		this.emailTopic = emailTopic;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setResumeId(int resumeId) {
		this.resumeId = resumeId;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public void setViewPlace(String viewPlace) {
		this.viewPlace = viewPlace;
	}

	public void setViewTime(String viewTime) {
		this.viewTime = viewTime;
	}

	public void setViewTimeStr(String viewTimeStr) {
		this.viewTimeStr = viewTimeStr;
	}
}
