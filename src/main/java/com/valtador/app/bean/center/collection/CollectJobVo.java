/*
 * Holds the display data for one collected job, a selection flag and an integer sign, as a
 * serializable value object. Every descriptive value is a plain string, so any formatting of
 * place, degree, salary or date is done before the setters or the constructor are called.
 */
package com.valtador.app.bean.center.collection;

import java.io.Serializable;

public class CollectJobVo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private Long ubrId;//id
	private String name;//名字
	private String companyName;//公司
	private String areaName;//地点
	private String degreeName;//学历
	private String salaryName;//薪资
	/**
	 * Stored as text exactly as given; nothing here parses or orders by it.
	 */
	private String createDate;//时间
	/**
	 * Starts false, so a job from the no-arg constructor is unselected until setIsSel is called.
	 */
	private boolean isSel = false;//是否选择
	/**
	 * Primitive int that defaults to 0 when never set; this class only stores and returns it and
	 * gives it no meaning of its own.
	 */
	private int sign;
	
	
	
	public int getSign() {
		return sign;
	}
	public void setSign(int sign) {
		this.sign = sign;
	}
	/**
	 * Leaves the references null, sign at 0 and isSel false until the setters run.
	 */
	public CollectJobVo() {
	}
	public String getAreaName() {
		return areaName;
	}
	public String getCompanyName() {
		return companyName;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getDegreeName() {
		return degreeName;
	}
	public String getName() {
		return name;
	}
	public String getSalaryName() {
		return salaryName;
	}
	public Long getUbrId() {
		return ubrId;
	}
	public boolean isSel() {
		return isSel;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setDegreeName(String degreeName) {
		this.degreeName = degreeName;
	}
	public void setIsSel(boolean isSel) {
		this.isSel = isSel;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSalaryName(String salaryName) {
		this.salaryName = salaryName;
	}
	public void setUbrId(Long ubrId) {
		this.ubrId = ubrId;
	}
	/**
	 * Takes all nine fields in declaration order, ending with isSel then sign; swapping two of the
	 * seven adjacent String parameters compiles silently, so callers must keep this order.
	 */
	public CollectJobVo(Long ubrId, String name, String companyName,
			String areaName, String degreeName, String salaryName,
			String createDate, boolean isSel, int sign) {
		super();
		this.ubrId = ubrId;
		this.name = name;
		this.companyName = companyName;
		this.areaName = areaName;
		this.degreeName = degreeName;
		this.salaryName = salaryName;
		this.createDate = createDate;
		this.isSel = isSel;
		this.sign = sign;
	}
	
	

}
