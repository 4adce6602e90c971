/*
 * Holds one user's resumes as they come back in a response: two lists of full Resume records, a
 * list of lighter ResumeDefaultVo entries, and two counters. Each getter returns exactly what its
 * setter stored.
 */
package com.valtador.app.bean.center.mycv.cvlist;

import java.io.Serializable;
import java.util.List;

public class MyResume implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Zero until setAllowPrintCount is called. An int field would start at zero anyway, so this
	 * initializer only matters if its value changes.
	 */
	private int allowPrintCount=0;
	
	private List<Resume> attachList;
	/**
	 * Kept separately from the lists. Nothing here ties listCount to the size of attachList,
	 * onlineList or resumeList.
	 */
	private int listCount;
	private List<Resume> onlineList;
	private List<ResumeDefaultVo> resumeList;

	public int getAllowPrintCount() {
		return allowPrintCount;
	}

	public List<Resume> getAttachList() {
		return attachList;
	}

	public int getListCount() {
		return listCount;
	}

	/**
	 * Returns the stored list reference, so a change made through it is seen by every later
	 * caller.
	 */
	public List<Resume> getOnlineList() {
		return onlineList;
	}

	public List<ResumeDefaultVo> getResumeList() {
		return resumeList;
	}

	public void setAllowPrintCount(int allowPrintCount) {
		this.allowPrintCount = allowPrintCount;
	}

	public void setAttachList(List<Resume> attachList) {
		this.attachList = attachList;
	}

	public void setListCount(int listCount) {
		this.listCount = listCount;
	}

	public void setOnlineList(List<Resume> onlineList) {
		this.onlineList = onlineList;
	}

	public void setResumeList(List<ResumeDefaultVo> resumeList) {
		this.resumeList = resumeList;
	}





}
