/*
 * Data holder for one entry of the jobList in this package's TotalEntity. It carries a selection
 * flag, a record id, a job id and a company id as longs, display strings and several int codes.
 * The full constructor fills every field at once, while the no-arg constructor plus setters fills
 * them one by one. Fields keep exactly what was passed, with no checks.
 */
package com.valtador.app.bean.center.myjob;

import java.io.Serializable;

public class MyJobEntity implements Serializable {
	/**
	 * Fixed serialization version. Changing it makes previously serialized instances fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * UI标记
	 */
	private boolean extra_isSelect = false;

	public boolean isExtra_isSelect() {
		return extra_isSelect;
	}

	public void setExtra_isSelect(boolean extra_isSelect) {
		this.extra_isSelect = extra_isSelect;
	}

	/**
	 * Leaves every field at its default: extra_isSelect false through its initializer, longs and
	 * ints 0, and Strings null.
	 */
	public MyJobEntity() {
		super();
	}

	/**
	 * Assigns all fifteen arguments to the same-named fields in order: eight primitives, which
	 * cannot be null, and seven Strings, which may be. ubrId, jobId and companyId are all long,
	 * and sign, certifiState, status and jobType are all int, so swapping two of them compiles
	 * without error.
	 */
	public MyJobEntity(boolean extra_isSelect, long ubrId, String name, String companyName, String companyLogo, String areaName, String degreeName, String salaryName, String createDate, int sign, long jobId, long companyId, int certifiState, int status, int jobType) {
		super();
		// The field initializer has already set false before this line runs, so this assignment
		// replaces it.
		this.extra_isSelect = extra_isSelect;
		this.ubrId = ubrId;
		this.name = name;
		this.companyName = companyName;
		this.companyLogo = companyLogo;
		this.areaName = areaName;
		this.degreeName = degreeName;
		this.salaryName = salaryName;
		this.createDate = createDate;
		this.sign = sign;
		this.jobId = jobId;
		this.companyId = companyId;
		this.certifiState = certifiState;
		this.status = status;
		this.jobType = jobType;
	}

	/**
	 * Declared after the constructors, but they carry no initializers, so declaration position
	 * does not affect what the constructors store.
	 */
	private long ubrId;
	private String name;
	private String companyName;
	private String companyLogo;
	private String areaName;
	private String degreeName;
	private String salaryName;
	private String createDate;
	private int sign;
	private long jobId;
	private long companyId;
	private int certifiState;
	private int status;
	private int jobType;

	public long getUbrId() {
		return ubrId;
	}

	public void setUbrId(long ubrId) {
		this.ubrId = ubrId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyLogo() {
		return companyLogo;
	}

	public void setCompanyLogo(String companyLogo) {
		this.companyLogo = companyLogo;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getDegreeName() {
		return degreeName;
	}

	public void setDegreeName(String degreeName) {
		this.degreeName = degreeName;
	}

	public String getSalaryName() {
		return salaryName;
	}

	public void setSalaryName(String salaryName) {
		this.salaryName = salaryName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public int getSign() {
		return sign;
	}

	public void setSign(int sign) {
		this.sign = sign;
	}

	public long getJobId() {
		return jobId;
	}

	public void setJobId(long jobId) {
		this.jobId = jobId;
	}

	public long getCompanyId() {
		return companyId;
	}

	public void setCompanyId(long companyId) {
		this.companyId = companyId;
	}

	public int getCertifiState() {
		return certifiState;
	}

	public void setCertifiState(int certifiState) {
		this.certifiState = certifiState;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getJobType() {
		return jobType;
	}

	public void setJobType(int jobType) {
		this.jobType = jobType;
	}

	/**
	 * Static accessor that returns the class constant, not any instance state.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
