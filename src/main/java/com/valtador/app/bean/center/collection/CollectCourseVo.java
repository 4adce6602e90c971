/*
 * Holds the display data for one collected course plus a selection flag, as a serializable value
 * object. It is filled either field by field or all at once by the seven-argument constructor.
 */
package com.valtador.app.bean.center.collection;

import java.io.Serializable;

public class CollectCourseVo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Boxed Long, so it stays null until set, unlike lessionnum.
	 */
	private Long ubrId;//id
	private String logo;//logo
	private String mobileLogo;//手机
	private String name;//名字
	/**
	 * Primitive int, so an item whose count was never set reports 0 rather than null.
	 */
	private int lessionnum;
	private String addTime;//时间
	/**
	 * Starts false, so items from the no-arg constructor are unselected until setIsSel is called;
	 * the full constructor overwrites it with its last argument.
	 */
	private boolean isSel = false;//是不是选择
	
	public CollectCourseVo() {
		super();
	}

	public String getAddTime() {
		return addTime;
	}

	public int getLessionnum() {
		return lessionnum;
	}

	public String getLogo() {
		return logo;
	}

	public String getMobileLogo() {
		return mobileLogo;
	}

	public String getName() {
		return name;
	}

	public Long getUbrId() {
		return ubrId;
	}

	public boolean isSel() {
		return isSel;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setIsSel(boolean isSel) {
		this.isSel = isSel;
	}

	public void setLessionnum(int lessionnum) {
		this.lessionnum = lessionnum;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setMobileLogo(String mobileLogo) {
		this.mobileLogo = mobileLogo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUbrId(Long ubrId) {
		this.ubrId = ubrId;
	}

	/**
	 * Assigns the arguments in declaration order; addTime is kept as the caller's string, with no
	 * parsing or format check.
	 */
	public CollectCourseVo(Long ubrId, String logo, String mobileLogo,
			String name, int lessionnum, String addTime, boolean isSel) {
		super();
		this.ubrId = ubrId;
		this.logo = logo;
		this.mobileLogo = mobileLogo;
		this.name = name;
		this.lessionnum = lessionnum;
		this.addTime = addTime;
		this.isSel = isSel;
	}
	
	
}
