/*
 * Data holder for one message entry, the element type of both lists in this package's TotalEntity.
 * It keeps a selection flag, Long ids, text content and title, time strings and several Long
 * counters. It is filled either by a no-arg constructor plus setters or by an eighteen-argument
 * constructor. No field is checked or derived from another.
 */
package com.valtador.app.bean.center.mymessage;

import java.io.Serializable;

public class MyMessageEntity implements Serializable {
	/**
	 * Serialization version constant. Altering it breaks deserialization of instances written with
	 * the current value.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Leaves every field null except extra_isSelect, which its initializer sets false. Because the
	 * numbers are boxed Longs, callers must null-check them before unboxing.
	 */
	public MyMessageEntity() {
		super();
	}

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
	 * Copies all eighteen arguments positionally: one boolean, ten Longs and seven Strings. A
	 * swapped pair of same-typed arguments, such as systemNum and letterNum, compiles silently.
	 * Any Long argument may be null and stays null.
	 */
	public MyMessageEntity(boolean extra_isSelect, Long id, Long cusId, String content, Long receivingCusId, String addTime, String updateTime, Long type, Long status, Long systemNum, Long letterNum, Long friNum, Long groupNum, Long unReadNum, String showname, String iconUrl, String title, String createDateStr) {
		super();
		// Runs after the field initializer, so the argument replaces the default false.
		this.extra_isSelect = extra_isSelect;
		this.id = id;
		this.cusId = cusId;
		this.content = content;
		this.receivingCusId = receivingCusId;
		this.addTime = addTime;
		this.updateTime = updateTime;
		this.type = type;
		this.status = status;
		this.systemNum = systemNum;
		this.letterNum = letterNum;
		this.friNum = friNum;
		this.groupNum = groupNum;
		this.unReadNum = unReadNum;
		this.showname = showname;
		this.iconUrl = iconUrl;
		this.title = title;
		this.createDateStr = createDateStr;
	}

	/**
	 * Boxed Long fields default to null, not 0. Unboxing one that was never set, for example in
	 * systemNum + letterNum, throws NullPointerException.
	 */
	private Long id;
	private Long cusId;
	private String content;
	private Long receivingCusId;
	private String addTime;
	private String updateTime;
	private Long type;
	private Long status;
	private Long systemNum;
	private Long letterNum;
	private Long friNum;
	private Long groupNum;
	/**
	 * unReadNum is stored on its own. Nothing here computes it from systemNum, letterNum, friNum
	 * or groupNum, so any relation between them is up to the caller.
	 */
	private Long unReadNum;
	private String showname;
	private String iconUrl;
	private String title;
	/**
	 * createDateStr is separate from addTime and updateTime, and no setter updates the others.
	 */
	private String createDateStr;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getCusId() {
		return cusId;
	}

	public void setCusId(Long cusId) {
		this.cusId = cusId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getReceivingCusId() {
		return receivingCusId;
	}

	public void setReceivingCusId(Long receivingCusId) {
		this.receivingCusId = receivingCusId;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	public Long getSystemNum() {
		return systemNum;
	}

	public void setSystemNum(Long systemNum) {
		this.systemNum = systemNum;
	}

	public Long getLetterNum() {
		return letterNum;
	}

	public void setLetterNum(Long letterNum) {
		this.letterNum = letterNum;
	}

	public Long getFriNum() {
		return friNum;
	}

	public void setFriNum(Long friNum) {
		this.friNum = friNum;
	}

	public Long getGroupNum() {
		return groupNum;
	}

	public void setGroupNum(Long groupNum) {
		this.groupNum = groupNum;
	}

	public Long getUnReadNum() {
		return unReadNum;
	}

	public void setUnReadNum(Long unReadNum) {
		this.unReadNum = unReadNum;
	}

	public String getShowname() {
		return showname;
	}

	public void setShowname(String showname) {
		this.showname = showname;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateDateStr() {
		return createDateStr;
	}

	public void setCreateDateStr(String createDateStr) {
		this.createDateStr = createDateStr;
	}

	/**
	 * Returns the class constant, the same value for every instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
