/*
 * Payload for PublicEntity that holds a MyJobEntity list with its jobPage, a TopicVo list, and a
 * second PageEntity named page. The accessors store and return references unchanged, so each list
 * and page may be null independently of the others.
 */
package com.valtador.app.bean.center.myjob;

import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.bean.topic.detail.TopicVo;

import java.io.Serializable;
import java.util.List;

public class TotalEntity implements Serializable {
	/**
	 * page and jobPage are separate objects, so setting one does not change the other.
	 */
	private PageEntity page;
	private List<MyJobEntity> jobList;
	private PageEntity jobPage;
	private List<TopicVo> favForumTopicList;

	public List<TopicVo> getFavForumTopicList() {
		return favForumTopicList;
	}

	public void setFavForumTopicList(List<TopicVo> favForumTopicList) {
		this.favForumTopicList = favForumTopicList;
	}

	public PageEntity getPage() {
		return page;
	}

	public void setPage(PageEntity page) {
		this.page = page;
	}

	public List<MyJobEntity> getJobList() {
		return jobList;
	}

	public void setJobList(List<MyJobEntity> jobList) {
		this.jobList = jobList;
	}

	public PageEntity getJobPage() {
		return jobPage;
	}

	public void setJobPage(PageEntity jobPage) {
		this.jobPage = jobPage;
	}

}
