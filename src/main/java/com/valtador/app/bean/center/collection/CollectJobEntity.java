/*
 * Serializable holder that pairs one page of collect jobs with its paging details, filled through
 * either the two-argument constructor or the setters.
 */
package com.valtador.app.bean.center.collection;

import com.valtador.app.bean.common.PageEntity;

import java.io.Serializable;
import java.util.List;

public class CollectJobEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private PageEntity jobPage;
	/**
	 * Both the constructor and the setter store the caller's list reference as is, so later
	 * changes to that list show through here.
	 */
	private List<CollectJobVo> jobList;
	public CollectJobEntity() {
		super();
	}
	public List<CollectJobVo> getJobList() {
		return jobList;
	}
	public PageEntity getJobPage() {
		return jobPage;
	}
	public void setJobList(List<CollectJobVo> jobList) {
		this.jobList = jobList;
	}
	public void setJobPage(PageEntity jobPage) {
		this.jobPage = jobPage;
	}
	public CollectJobEntity(PageEntity jobPage, List<CollectJobVo> jobList) {
		super();
		this.jobPage = jobPage;
		this.jobList = jobList;
	}
	
	
	

}
