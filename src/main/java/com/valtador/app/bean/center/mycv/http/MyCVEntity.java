/*
 * Bundles the sections of one resume. Single objects hold general info, details, job intent,
 * attachment info and school experience, and lists hold certificates, languages, education,
 * projects, training and work history. Every section starts as null, so one the data leaves out
 * stays null and readers must check before use. An int setStatus sits beside the sections. Getters
 * return the stored references, so a list changed through a getter changes this entity as well.
 */
package com.valtador.app.bean.center.mycv.http;

import com.valtador.app.bean.center.mycv.AttachInfoVo;
import com.valtador.app.bean.center.mycv.CertVo;
import com.valtador.app.bean.center.mycv.DetailVo;
import com.valtador.app.bean.center.mycv.EduExpVo;
import com.valtador.app.bean.center.mycv.GernalInfoVo;
import com.valtador.app.bean.center.mycv.JobExpVo;
import com.valtador.app.bean.center.mycv.JobIntentVo;
import com.valtador.app.bean.center.mycv.LangVo;
import com.valtador.app.bean.center.mycv.ProjExpVo;
import com.valtador.app.bean.center.mycv.SchExpVo;
import com.valtador.app.bean.center.mycv.TrainExpVo;

import java.io.Serializable;
import java.util.List;

/**
 * Section fields start as null, so a null check is needed before iterating or dereferencing any of
 * them.
 */
public class MyCVEntity implements Serializable {

	/** 附加信息*/
	private AttachInfoVo attachInfoVo = null;

	/** 证书列表*/
	private List<CertVo> certList = null;

	/** 语言列表*/
	private List<LangVo> langList = null;

	/** 基本信息*/
	private GernalInfoVo resume = null;

	/** 详细信息*/
	private DetailVo resumeDetails = null;

	/** 教育经历列表*/
	private List<EduExpVo> resumeEducationalList = null;

	/** 求职意向*/
	private JobIntentVo resumeIntension = null;

	/** 项目经历列表*/
	private List<ProjExpVo> resumeProjectexpList = null;

	/** 学生经历信息*/
	private SchExpVo resumeSchoolExpList = null;

	/** 培训经历列表*/
	private List<TrainExpVo> resumeTrainexpList = null;

	/** 工作经历列表*/
	private List<JobExpVo> resumeWorkexpList = null;


	/**
	 * A plain int defaulting to 0. The property name setStatus produces the accessor names
	 * getSetStatus and setSetStatus.
	 */
	private int setStatus;

	/**
	 * @return the setStatus
	 */
	public int getSetStatus() {
		return setStatus;
	}

	/**
	 * @param setStatus the setStatus to set
	 */
	public void setSetStatus(int setStatus) {
		this.setStatus = setStatus;
	}

	public AttachInfoVo getAttachInfoVo() {
		return attachInfoVo;
	}

	public List<CertVo> getCertList() {
		return certList;
	}

	public List<LangVo> getLangList() {
		return langList;
	}

	/**
	 * Returns the general-info section typed GernalInfoVo, not a Resume from the cvlist package.
	 */
	public GernalInfoVo getResume() {
		return resume;
	}

	public DetailVo getResumeDetails() {
		return resumeDetails;
	}

	public List<EduExpVo> getResumeEducationalList() {
		return resumeEducationalList;
	}

	/**
	 * Returns the job intent section, or null if it was never set.
	 */
	public JobIntentVo getResumeIntension() {
		return resumeIntension;
	}

	public List<ProjExpVo> getResumeProjectexpList() {
		return resumeProjectexpList;
	}

	/**
	 * Returns a single SchExpVo object, while the other experience getters return lists.
	 */
	public SchExpVo getResumeSchoolExpList() {
		return resumeSchoolExpList;
	}

	public List<TrainExpVo> getResumeTrainexpList() {
		return resumeTrainexpList;
	}

	public List<JobExpVo> getResumeWorkexpList() {
		return resumeWorkexpList;
	}

	/**
	 * Each setter stores the given reference without copying. Later edits to that object or list
	 * show through the matching getter.
	 */
	public void setAttachInfoVo(AttachInfoVo attachInfoVo) {
		this.attachInfoVo = attachInfoVo;
	}

	public void setCertList(List<CertVo> certList) {
		this.certList = certList;
	}

	public void setLangList(List<LangVo> langList) {
		this.langList = langList;
	}

	public void setResume(GernalInfoVo resume) {
		this.resume = resume;
	}

	public void setResumeDetails(DetailVo resumeDetails) {
		this.resumeDetails = resumeDetails;
	}

	public void setResumeEducationalList(List<EduExpVo> resumeEducationalList) {
		this.resumeEducationalList = resumeEducationalList;
	}

	public void setResumeIntension(JobIntentVo resumeIntension) {
		this.resumeIntension = resumeIntension;
	}

	public void setResumeProjectexpList(List<ProjExpVo> resumeProjectexpList) {
		this.resumeProjectexpList = resumeProjectexpList;
	}

	public void setResumeSchoolExpList(SchExpVo resumeSchoolExpList) {
		this.resumeSchoolExpList = resumeSchoolExpList;
	}

	public void setResumeTrainexpList(List<TrainExpVo> resumeTrainexpList) {
		this.resumeTrainexpList = resumeTrainexpList;
	}

	public void setResumeWorkexpList(List<JobExpVo> resumeWorkexpList) {
		this.resumeWorkexpList = resumeWorkexpList;
	}



}
