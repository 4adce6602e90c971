/*
 * Extends UserAssess with display data: author name, nickname and avatar, the reply target's
 * nickname, and vote state and counts. It also holds a nested childList of replies of the same
 * type, which lets entries form a tree. childList starts null, so a leaf and an unset list look
 * the same.
 */
package com.valtador.app.bean.common.comment;

import java.io.Serializable;
import java.util.List;

public class UserAssessVo extends UserAssess implements Serializable{
    
    private static final long serialVersionUID = 1L;

    private boolean isUp=false;

    private boolean isExplanChild=false;

    private String avatar;

    /**
     * down and up are separate from the inherited downCount and upCount and are not synced with
     * them.
     */
    private int down;

    private List<UserAssessVo> childList=null;

    private String name;

    private String nickname;

    private String replyNickName;

    private int up;

    public String getAvatar() { return avatar; }

    public List<UserAssessVo> getChildList() { return childList; }

    public int getDown() { return down; }

    public String getName() {return name;}

    public String getNickname() {return nickname; }

    public String getReplyNickName() {return replyNickName; }

    public int getUp() {return up; }

    public boolean isExplanChild() { return isExplanChild; }

    public boolean isUp() { return isUp; }
    public void setAvatar(String avatar) { this.avatar = avatar; }

    public void setChildList(List<UserAssessVo> childList) { this.childList = childList; }

    public void setDown(int down) { this.down = down; }

    public void setExplanChild(boolean isExplanChild) { this.isExplanChild = isExplanChild;}

    /**
     * Same effect as setExplanChild; both write isExplanChild.
     */
    public void setIsExplanChild(boolean isExplanChild) {this.isExplanChild = isExplanChild; }

    public void setName(String name) { this.name = name; }

    public void setNickname(String nickname) { this.nickname = nickname; }

    public void setReplyNickName(String replyNickName) { this.replyNickName = replyNickName; }

    /**
     * Overloaded with setUp(int): a boolean argument writes isUp and an int writes up, so
     * setUp(true) and setUp(1) change different fields.
     */
    public void setUp(boolean isUp) { this.isUp = isUp; }

    public void setUp(int up) {this.up = up; }
}
