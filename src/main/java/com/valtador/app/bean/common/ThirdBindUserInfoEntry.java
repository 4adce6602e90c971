/*
 * Serializable bean carrying two strings, excthit and exctype, together with paired user data. It
 * holds two UserExpandDto values, split into now and old, and two UserProfile values, one marked
 * old. There is no constructor logic or checking, so every field is null until its setter runs.
 */
package com.valtador.app.bean.common;

import com.valtador.app.bean.UserExpandDto;
import com.valtador.app.bean.UserProfile;

import java.io.Serializable;

public class ThirdBindUserInfoEntry implements Serializable {
	private String excthit;
	private String exctype;
	private UserExpandDto nowUExpandDto;
	private UserExpandDto oldUExpandDto;
	private UserProfile oldUProfile;
	/**
	 * Counterpart to oldUProfile, but named without a now prefix, unlike nowUExpandDto.
	 */
	private UserProfile userProfile;


	public String getExcthit() { return excthit; }

	public String getExctype() { return exctype; }

	public UserExpandDto getNowUExpandDto() {return nowUExpandDto; }

	public UserExpandDto getOldUExpandDto() {return oldUExpandDto; }

	public UserProfile getOldUProfile() { return oldUProfile; }

	public UserProfile getUserProfile() { return userProfile; }

	public void setExcthit(String excthit) { this.excthit = excthit; }

	public void setExctype(String exctype) { this.exctype = exctype;}

	public void setNowUExpandDto(UserExpandDto nowUExpandDto) { this.nowUExpandDto = nowUExpandDto; }

	public void setOldUExpandDto(UserExpandDto oldUExpandDto) { this.oldUExpandDto = oldUExpandDto; }

	public void setOldUProfile(UserProfile oldUProfile) { this.oldUProfile = oldUProfile; }

	public void setUserProfile(UserProfile userProfile) { this.userProfile = userProfile; }
}
