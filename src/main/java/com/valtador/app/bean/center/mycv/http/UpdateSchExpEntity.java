/*
 * Carries three int positions, index, dutyIndex and honorIndex, that are set one at a time through
 * setters; with only the default constructor, each reads 0 until it is set.
 */
package com.valtador.app.bean.center.mycv.http;

import java.io.Serializable;

/**
 * <p>描述：历史履历修改成功后entity</p>
 */
public class UpdateSchExpEntity implements Serializable{
	
	private int index;
	private int dutyIndex;
	private int honorIndex;
	public int getDutyIndex() {
		return dutyIndex;
	}
	public int getHonorIndex() {
		return honorIndex;
	}
	public int getIndex() {
		return index;
	}
	public void setDutyIndex(int dutyIndex) {
		this.dutyIndex = dutyIndex;
	}
	public void setHonorIndex(int honorIndex) {
		this.honorIndex = honorIndex;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	
	
}
