/*
 * Carries three int indexes returned after adding an item: a general index, a link index and a
 * skill index.
 */
package com.valtador.app.bean.center.mycv.http;

import java.io.Serializable;

/**
 * 我的简历-我的履历-证书、语言、附件-添加证书证书、语言、附件 接口返回数据下标
 */
public class UpdateAttachedEntity implements Serializable {

	/** 下标*/
	private int index;
	
	/** 资质证书下标*/
	private int linkIndex;
	
	/** 专业技能下标*/
	private int skillIndex;

	/**
	 * Returns 0 if the index was never set, the same value as a real first position, so 0 alone
	 * cannot show whether it was set.
	 */
	public int getIndex() {

		return this.index;
	}

	public int getLinkIndex() {

		return this.linkIndex;
	}


	public int getSkillIndex() {

		return this.skillIndex;
	}

	public void setIndex(int index) {

		this.index = index;
	}

	public void setLinkIndex(int linkIndex) {

		this.linkIndex = linkIndex;
	}


	public void setSkillIndex(int skillIndex) {

		this.skillIndex = skillIndex;
	}

}
