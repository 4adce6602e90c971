/*
 * Carries one resume's data as a serializable bean: profile details, numeric codes paired with
 * display strings, attachment fields and status flags. One constructor fills only id, deliver and
 * resumeName for a lightweight entry. The no-argument constructor leaves every field at its Java
 * default so that setters can fill it. No accessor validates, converts or derives any value.
 */
package com.valtador.app.bean.center.mycv.cvlist;

import java.io.Serializable;

public class Resume implements Serializable {
	/**
	 * accountCid and accountPid each have a String twin (accountCidStr, accountPidStr). No setter
	 * fills one from the other, so code that changes a number must set the matching string itself.
	 */
	private int accountCid;

	private String accountCidStr;

	private int accountPid;

	private String accountPidStr;

	private String address;

	/**
	 * A bare int with no range check. No constants in this class name its values.
	 */
	private int applyType;

	private String attachDate;

	private String attachName;

	private String attachResume;

	private String avatar;

	private String birthday;

	private String checkDate;

	/**
	 * checkTag is accepted as any int. The meaning of each number lives with whoever sets it.
	 */
	private int checkTag;

	private int contact;

	private int cpId;

	private String createDate;

	/**
	 * defaultApply and defaultFlag are independent fields. Setting one leaves the other untouched.
	 */
	private int defaultApply;

	private int defaultFlag;

	private String degreeStr;

	/**
	 * degreeValue and degreeStr are stored separately, so they can disagree unless the caller sets
	 * both.
	 */
	private int degreeValue;

	private int deleteFlag;

	/**
	 * One of only three fields the short constructor fills.
	 */
	private int deliver;
	
	/**
	 * Starts at 0. The other int fields get the same value by default.
	 */
	private int percent=0;
	
	/**
	 * Field and accessors share the spelling dowloadUrl. Renaming only one of them changes the
	 * bean property name seen by any mapping that matches on names.
	 */
	private String dowloadUrl;

	private String email;

	/**
	 * gender, genderStr and sex are three independent fields. Setting one never updates the
	 * others.
	 */
	private int gender;

	private String genderStr;

	/**
	 * A long here, while ResumeDefaultVo keeps its id as an int. Copying a value above
	 * Integer.MAX_VALUE into it needs a narrowing cast that changes the number.
	 */
	private long id;

	private String idcard;

	private int jbId;

	/**
	 * Its display twin is marryStr, which does not follow the Str-suffix naming of the other
	 * pairs.
	 */
	private int maritalStatus;

	private String marryStr;

	/**
	 * open and openStr are stored separately and are not synchronized.
	 */
	private int open;

	private String openStr;

	private String phone;

	private int politicalStatus;

	private String quizExpIds;

	private String realname;

	private String resumeName;

	/**
	 * Any int is accepted; no bounds are applied.
	 */
	private int score;

	private String sex;

	private String shieldCompany;

	private String updateDate;

	/**
	 * A long, whereas AssessReVo keeps userId as an int.
	 */
	private long userId;

	private int workCid;

	private int workPid;

	/**
	 * workYear and workYearStr must be set together by the caller to stay consistent.
	 */
	private int workYear;

	private String workYearStr;

	private String zipcode;
	
	
	/**
	 * Fills only id, deliver and resumeName. Every other field keeps its default: for example,
	 * getEmail returns null and getScore returns 0.
	 */
	public Resume(long id,int deliver,String resumeName){
		this.id = id;
		this.deliver = deliver;
		this.resumeName = resumeName;
		
	}

	/**
	 * Written out because declaring the three-argument constructor removes the implicit
	 * no-argument one. Without it, plain new Resume() would not compile.
	 */
	public Resume() {
		super();
	}

	public int getAccountCid() {
		return accountCid;
	}

	public String getAccountCidStr() {
		return accountCidStr;
	}

	public int getAccountPid() {
		return accountPid;
	}

	public String getAccountPidStr() {
		return accountPidStr;
	}

	public String getAddress() {
		return address;
	}

	public int getApplyType() {
		return applyType;
	}

	public String getAttachDate() {
		return attachDate;
	}

	public String getAttachName() {
		return attachName;
	}

	public String getAttachResume() {
		return attachResume;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getCheckDate() {
		return checkDate;
	}

	public int getCheckTag() {
		return checkTag;
	}

	public int getContact() {
		return contact;
	}

	public int getCpId() {
		return cpId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public int getDefaultApply() {
		return defaultApply;
	}

	public int getDefaultFlag() {
		return defaultFlag;
	}

	public String getDegreeStr() {
		return degreeStr;
	}

	public int getDegreeValue() {
		return degreeValue;
	}

	public int getDeleteFlag() {
		return deleteFlag;
	}

	public int getDeliver() {
		return deliver;
	}

	public String getDowloadUrl() {
		return dowloadUrl;
	}

	public String getEmail() {
		return email;
	}

	public int getGender() {
		return gender;
	}

	public String getGenderStr() {
		return genderStr;
	}

	public long getId() {
		return id;
	}

	public String getIdcard() {
		return idcard;
	}

	public int getJbId() {
		return jbId;
	}

	public int getMaritalStatus() {
		return maritalStatus;
	}

	public String getMarryStr() {
		return marryStr;
	}

	public int getOpen() {
		return open;
	}

	public String getOpenStr() {
		return openStr;
	}

	/**
	 * Returns 0 until setPercent is called, because of the field initializer.
	 */
	public int getPercent() {
		return percent;
	}

	public String getPhone() {
		return phone;
	}

	public int getPoliticalStatus() {
		return politicalStatus;
	}

	public String getQuizExpIds() {
		return quizExpIds;
	}

	public String getRealname() {
		return realname;
	}

	public String getResumeName() {
		return resumeName;
	}

	public int getScore() {
		return score;
	}

	public String getSex() {
		return sex;
	}

	public String getShieldCompany() {
		return shieldCompany;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public long getUserId() {
		return userId;
	}

	public int getWorkCid() {
		return workCid;
	}

	public int getWorkPid() {
		return workPid;
	}

	public int getWorkYear() {
		return workYear;
	}

	public String getWorkYearStr() {
		return workYearStr;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setAccountCid(int accountCid) {
		this.accountCid = accountCid;
	}

	public void setAccountCidStr(String accountCidStr) {
		this.accountCidStr = accountCidStr;
	}

	public void setAccountPid(int accountPid) {
		this.accountPid = accountPid;
	}

	public void setAccountPidStr(String accountPidStr) {
		this.accountPidStr = accountPidStr;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setApplyType(int applyType) {
		this.applyType = applyType;
	}

	public void setAttachDate(String attachDate) {
		this.attachDate = attachDate;
	}

	public void setAttachName(String attachName) {
		this.attachName = attachName;
	}

	public void setAttachResume(String attachResume) {
		this.attachResume = attachResume;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;
	}

	public void setCheckTag(int checkTag) {
		this.checkTag = checkTag;
	}

	public void setContact(int contact) {
		this.contact = contact;
	}

	public void setCpId(int cpId) {
		this.cpId = cpId;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setDefaultApply(int defaultApply) {
		this.defaultApply = defaultApply;
	}

	public void setDefaultFlag(int defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public void setDegreeStr(String degreeStr) {
		this.degreeStr = degreeStr;
	}

	public void setDegreeValue(int degreeValue) {
		this.degreeValue = degreeValue;
	}

	public void setDeleteFlag(int deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public void setDeliver(int deliver) {
		this.deliver = deliver;
	}

	public void setDowloadUrl(String dowloadUrl) {
		this.dowloadUrl = dowloadUrl;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setGenderStr(String genderStr) {
		this.genderStr = genderStr;
	}

	/**
	 * Takes a long, matching the field, so an int argument widens without loss.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public void setJbId(int jbId) {
		this.jbId = jbId;
	}

	public void setMaritalStatus(int maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public void setMarryStr(String marryStr) {
		this.marryStr = marryStr;
	}

	public void setOpen(int open) {
		this.open = open;
	}

	public void setOpenStr(String openStr) {
		this.openStr = openStr;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPoliticalStatus(int politicalStatus) {
		this.politicalStatus = politicalStatus;
	}

	public void setQuizExpIds(String quizExpIds) {
		this.quizExpIds = quizExpIds;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setResumeName(String resumeName) {
		this.resumeName = resumeName;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setShieldCompany(String shieldCompany) {
		this.shieldCompany = shieldCompany;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setWorkCid(int workCid) {
		this.workCid = workCid;
	}

	public void setWorkPid(int workPid) {
		this.workPid = workPid;
	}

	public void setWorkYear(int workYear) {
		this.workYear = workYear;
	}

	public void setWorkYearStr(String workYearStr) {
		this.workYearStr = workYearStr;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

}
