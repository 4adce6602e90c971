/*
 * Serializable record for one sellable course item: id, name and title, a paid flag, original and
 * current prices, content text, logo, kind code, sale type, a teacher list and two share URLs.
 * Values arrive either through the setters or through the twelve-argument constructor.
 * CourseEntity nests one instance as its course field.
 */
package com.valtador.app.bean.course;

import java.io.Serializable;
import java.util.List;

public class CourseDetailEntity implements Serializable {

	/**
	 * 这是选课的时候末端team中 team的数据结构 课程和体系都用这个实体类
	 */
	private long id;// teamId
	/**
	 * name and title are independent fields; neither one is derived from the other.
	 */
	private String name;// team标题
	private String title;
	/**
	 * The paid flag is an int code rather than a boolean, so callers compare it against numbers.
	 */
	private int isPay;// 是否交费字段
	/**
	 * Both prices are floats, so a value such as 0.1 is stored inexactly; comparing sourceprice
	 * with currentprice needs a tolerance rather than ==.
	 */
	private float sourceprice;// 原价
	private float currentprice;// 现价
	private String context;
	private String mobileLogo;
	private int losetype;// 文库类型 1课程 2体系
	private String sellType;// 微信支付宝类型
	/**
	 * The setter and the constructor store the caller's list itself, so later changes to that list
	 * show through this object.
	 */
	private List<CourseTeacherEntity> teacherList;
	//记录分享路径
	private String pcUrl;
	/**
	 * Not a constructor parameter, so it stays null unless setAppContentUrl is called.
	 */
	private String appContentUrl;

	/**
	 * Leaves numbers at 0 and references null until the setters run.
	 */
	public CourseDetailEntity() {
	}

	public String getAppContentUrl() {
		return appContentUrl;
	}

	public String getContext() {
		return context;
	}

	public float getCurrentprice() {
		return currentprice;
	}

	public long getId() {
		return id;
	}

	public int getIsPay() {
		return isPay;
	}

	public int getLosetype() {
		return losetype;
	}

	public String getMobileLogo() {
		return mobileLogo;
	}

	public String getName() {
		return name;
	}

	public String getPcUrl() {
		return pcUrl;
	}

	public String getSellType() {
		return sellType;
	}

	public float getSourceprice() {
		return sourceprice;
	}

	public List<CourseTeacherEntity> getTeacherList() {
		return teacherList;
	}

	public String getTitle() {
		return title;
	}

	public void setAppContentUrl(String appContentUrl) {
		this.appContentUrl = appContentUrl;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setCurrentprice(float currentprice) {
		this.currentprice = currentprice;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsPay(int isPay) {
		this.isPay = isPay;
	}

	public void setLosetype(int losetype) {
		this.losetype = losetype;
	}

	public void setMobileLogo(String mobileLogo) {
		this.mobileLogo = mobileLogo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPcUrl(String pcUrl) {
		this.pcUrl = pcUrl;
	}

	public void setSellType(String sellType) {
		this.sellType = sellType;
	}

	public void setSourceprice(float sourceprice) {
		this.sourceprice = sourceprice;
	}

	public void setTeacherList(List<CourseTeacherEntity> teacherList) {
		this.teacherList = teacherList;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Several neighbouring parameters share a type: name and title are Strings, sourceprice comes
	 * before currentprice as floats, and context, mobileLogo, sellType and pcUrl are Strings.
	 * Swapping any of them still compiles and silently puts values in the wrong fields.
	 */
	public CourseDetailEntity(long id, String name, String title, int isPay, float sourceprice, float currentprice,
			String context, String mobileLogo, int losetype, String sellType, List<CourseTeacherEntity> teacherList,
			String pcUrl) {
		super();
		this.id = id;
		this.name = name;
		this.title = title;
		this.isPay = isPay;
		this.sourceprice = sourceprice;
		this.currentprice = currentprice;
		this.context = context;
		this.mobileLogo = mobileLogo;
		this.losetype = losetype;
		this.sellType = sellType;
		this.teacherList = teacherList;
		this.pcUrl = pcUrl;
	}

}
