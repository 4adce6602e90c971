/*
 * Lightweight serializable entry for one resume: an int id, a name, a type and two int flags. Each
 * accessor stores and returns its value unchanged.
 */
package com.valtador.app.bean.center.mycv.cvlist;

import java.io.Serializable;

public class ResumeDefaultVo implements Serializable {

	private int defaultFlag;

	private int deliver;

	/**
	 * An int here, while Resume.id is a long.
	 */
	private int id;

	private String resumeName;

	/**
	 * Has no counterpart field in Resume, so it is lost when data is carried over into a Resume.
	 */
	private int resumeType;

	public int getDefaultFlag() {
		return defaultFlag;
	}

	public int getDeliver() {
		return deliver;
	}

	public int getId() {
		return id;
	}

	public String getResumeName() {
		return resumeName;
	}

	public int getResumeType() {
		return resumeType;
	}

	public void setDefaultFlag(int defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public void setDeliver(int deliver) {
		this.deliver = deliver;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setResumeName(String resumeName) {
		this.resumeName = resumeName;
	}

	public void setResumeType(int resumeType) {
		this.resumeType = resumeType;
	}

}
