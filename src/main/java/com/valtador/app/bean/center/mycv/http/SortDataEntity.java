/*
 * Gathers the option lists for choice fields. Thirteen lists hold SortVo entries (for example
 * degrees, languages, salary, sex, trade and work years), one list holds AppCityVo cities and one
 * holds AppAreaVo provinces. Each list starts as null and is replaced as a whole by its setter; no
 * entries are built, merged or reordered here. Getters return the stored reference, so adding to a
 * returned list changes this entity's list too.
 */
package com.valtador.app.bean.center.mycv.http;

import com.valtador.app.bean.common.SortVo;
import com.valtador.app.bean.common.city.AppAreaVo;
import com.valtador.app.bean.home.AppCityVo;

import java.io.Serializable;
import java.util.List;

/**
 * A list the data leaves out stays null, so code that reads getSalaryList, for example, must
 * handle null as well as an empty list.
 */
public class SortDataEntity implements Serializable {


	/** 所有城市列表*/
	private List<AppCityVo> allCityList = null;

	/** 时间列表*/
	private List<SortVo> arriveTimeList = null;


	/** 学历列表*/
	private List<SortVo> eduDegreeList = null;

	/** IT水平列表*/
	private List<SortVo> itDegreeList = null;

	/** 工作类型列表*/
	private List<SortVo> jobTypeList = null;

	/** 语言级别列表*/
	private List<SortVo> langDegreeList = null;

	/** 语言列表*/
	private List<SortVo> languageList = null;

	/** 专业列表*/
	private List<SortVo> majorList = null;

	/** 婚姻列表*/
	private List<SortVo> marryList = null;

	/** 职位列表*/
	private List<SortVo> positionList = null;

	/** 省份列表*/
	private List<AppAreaVo> provinceList = null;

	/** 薪资列表*/
	private List<SortVo> salaryList = null;

	/** 性别列表*/
	private List<SortVo> sexList = null;

	/** 行业列表*/
	private List<SortVo> tradeList = null;

	/** 工作年限列表*/
	private List<SortVo> workExpList = null;

	/**
	 * Holds AppCityVo elements, unlike the SortVo lists, so a helper written for List<SortVo>
	 * cannot take it.
	 */
	public List<AppCityVo> getAllCityList() {

		return this.allCityList;
	}

	/**
	 * Returns null until setArriveTimeList is called.
	 */
	public List<SortVo> getArriveTimeList() {

		return this.arriveTimeList;
	}


	public List<SortVo> getEduDegreeList() {

		return this.eduDegreeList;
	}

	public List<SortVo> getItDegreeList() {

		return this.itDegreeList;
	}

	public List<SortVo> getJobTypeList() {

		return this.jobTypeList;
	}

	public List<SortVo> getLangDegreeList() {

		return this.langDegreeList;
	}

	public List<SortVo> getLanguageList() {

		return this.languageList;
	}

	public List<SortVo> getMajorList() {

		return this.majorList;
	}

	public List<SortVo> getMarryList() {

		return this.marryList;
	}

	public List<SortVo> getPositionList() {

		return this.positionList;
	}

	/**
	 * Holds AppAreaVo elements, a third element type distinct from both the city list and the
	 * SortVo lists.
	 */
	public List<AppAreaVo> getProvinceList() {

		return this.provinceList;
	}

	public List<SortVo> getSalaryList() {

		return this.salaryList;
	}

	/**
	 * The sex options arrive as SortVo entries like the other simple choices. Nothing here maps
	 * them to Resume's gender fields.
	 */
	public List<SortVo> getSexList() {

		return this.sexList;
	}

	public List<SortVo> getTradeList() {

		return this.tradeList;
	}

	public List<SortVo> getWorkExpList() {

		return this.workExpList;
	}

	/**
	 * Stores the caller's list reference without copying, so later edits by the caller appear
	 * here.
	 */
	public void setAllCityList(List<AppCityVo> allCityList) {

		this.allCityList = allCityList;
	}

	public void setArriveTimeList(List<SortVo> arriveTimeList) {

		this.arriveTimeList = arriveTimeList;
	}


	public void setEduDegreeList(List<SortVo> eduDegreeList) {

		this.eduDegreeList = eduDegreeList;
	}

	public void setItDegreeList(List<SortVo> itDegreeList) {

		this.itDegreeList = itDegreeList;
	}

	public void setJobTypeList(List<SortVo> jobTypeList) {

		this.jobTypeList = jobTypeList;
	}

	public void setLangDegreeList(List<SortVo> langDegreeList) {

		this.langDegreeList = langDegreeList;
	}

	public void setLanguageList(List<SortVo> languageList) {

		this.languageList = languageList;
	}

	public void setMajorList(List<SortVo> majorList) {

		this.majorList = majorList;
	}

	public void setMarryList(List<SortVo> marryList) {

		this.marryList = marryList;
	}

	public void setPositionList(List<SortVo> positionList) {

		this.positionList = positionList;
	}

	/**
	 * Replaces the whole province list. Passing null clears it back to its starting state.
	 */
	public void setProvinceList(List<AppAreaVo> provinceList) {

		this.provinceList = provinceList;
	}

	public void setSalaryList(List<SortVo> salaryList) {

		this.salaryList = salaryList;
	}

	public void setSexList(List<SortVo> sexList) {

		this.sexList = sexList;
	}

	public void setTradeList(List<SortVo> tradeList) {

		this.tradeList = tradeList;
	}

	/**
	 * Like the other setters, it keeps whatever list is passed, including an empty one or null.
	 */
	public void setWorkExpList(List<SortVo> workExpList) {

		this.workExpList = workExpList;
	}

}
