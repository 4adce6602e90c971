/*
 * Groups one AppUserVo, one UserExpandDto and a list of UserProfile values for a user; each is
 * stored as given and is null until set.
 */
package com.valtador.app.bean.common;

import com.valtador.app.bean.UserExpandDto;
import com.valtador.app.bean.UserProfile;

import java.io.Serializable;
import java.util.List;

public class UserInfoEntry implements Serializable{

    private AppUserVo appUserVo;
    private UserExpandDto userExpandDto;
    /**
     * The list reference is kept as passed, so any later change the caller makes to that list
     * shows through the getter.
     */
    private List<UserProfile> userProfileList;

    public AppUserVo getAppUserVo() { return appUserVo; }

    public UserExpandDto getUserExpandDto() { return userExpandDto; }

    public List<UserProfile> getUserProfileList() {return userProfileList; }

    public void setAppUserVo(AppUserVo appUserVo) { this.appUserVo = appUserVo; }

    public void setUserExpandDto(UserExpandDto userExpandDto) { this.userExpandDto = userExpandDto; }

    public void setUserProfileList(List<UserProfile> userProfileList) { this.userProfileList = userProfileList; }
}
