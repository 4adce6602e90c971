/*
 * Groups an int flag, one ViewVo record and a list of Trace items into the payload that ResView
 * carries. The accessors store and return the references exactly as given.
 */
package com.valtador.app.bean.center.mydeliver.view;

import java.io.Serializable;
import java.util.List;

public class ViewEntity implements Serializable {
	private int isassess;
	private ViewVo jobInvit;
	/**
	 * Stays null until setViewList is called. The getter returns the stored list reference, so
	 * changes made through it are seen by every holder of that list.
	 */
	private List<Trace> viewList;

	public int getIsassess() {
		return isassess;
	}

	public ViewVo getJobInvit() {
		return jobInvit;
	}

	public List<Trace> getViewList() {
		return viewList;
	}

	public void setIsassess(int isassess) {
		this.isassess = isassess;
	}

	public void setJobInvit(ViewVo jobInvit) {
		this.jobInvit = jobInvit;
	}

	public void setViewList(List<Trace> viewList) {
		this.viewList = viewList;
	}
}
