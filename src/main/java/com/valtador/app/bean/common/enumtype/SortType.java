/*
 * Enumerates list keys, each holding a label and a value string that toString returns.
 */
package com.valtador.app.bean.common.enumtype;

public enum SortType {
	eduDegreeList("学历","eduDegreeList"),
	tradeList("行业","tradeList"),
	positionList("职位","positionList"),
	salaryList("薪资","salaryList"),
	jobTypeList("工作类型","jobTypeList"),
	arriveTimeList("到岗时间","arriveTimeList"),
	workExpList("工作经验","workExpList"),
	majorList("专业","majorList"),
	langDegreeList("语言能力","langDegreeList"),
	itDegreeList("it技能熟练程度","itDegreeList"),
	languageList("语种","languageList"),
	allCityList("所有城市","allCityList"),
	provinceList("省市联动","provinceList"),
	sexList("性别","sexList"),
	marryList("婚姻情况","marryList"),
	subjectList("科目信息","subjectList"),
	coursePriceList("课程价格","coursePriceList"),
	courseSortList("课程排序","courseSortList");
	private String name;

	private String value;
	private SortType(String name,String value) {
		this.name=name;
		this.value=value;

	}
	/**
	 * Returns the value, which for every current constant equals its identifier, so toString
	 * output passed back to valueOf yields the same constant. A new constant whose value differs
	 * from its identifier would lose that round trip.
	 */
	@Override
	public String toString() {
		return this.value;
	}
}
