/*
 * Represents one comment or reply, with author, company, rating, vote counts and the item it
 * belongs to, as a serializable bean with a plain getter and setter per field. Replies nest
 * through childList, which holds further CommentEntity objects, so a thread forms a tree that can
 * be walked recursively. parentId and parentPath record the link upward. No field is validated or
 * derived from another: counts, flags and the two date strings hold whatever the setters receive.
 */
package com.valtador.app.bean.common;

import java.io.Serializable;
import java.util.List;

public class CommentEntity implements Serializable {
	private int assessScore;//评论分数
	private String avatar;//头像
	/**
	 * Null until set, not an empty list, so code walking the tree must check for null before
	 * iterating children.
	 */
	private List<CommentEntity> childList;
	private String content;//评论内容
	private String cpLogo;//公司logo
	private String cpName;//公司名称
	private String createDate;//createDate 评论时间
	/**
	 * Kept alongside createDate as a separate string; neither is computed from the other here, so
	 * both must be set if both are read.
	 */
	private String createDateStr;//createDate_str 评论时间字串
	/**
	 * Numeric flag fields such as deleteFlag, status, up and down are longs that default to 0;
	 * their code meanings are not defined in this class.
	 */
	private long deleteFlag;//deleteFlag
	private long down;//down
	private long downCount;//downCount
	private long id;//系统消息id
	/**
	 * Defaults to 0 when never set, which by the field comment reads as anonymous.
	 */
	private int isanonymous;//相互回复时才有此字段：0匿名、1不匿名
	private int level;//评论星级
	/**
	 * Stored as an int, unlike long id fields such as userId and objectId, so values above
	 * Integer.MAX_VALUE (2147483647) cannot be held here.
	 */
	private int levelId; //评论员工id
	private String levelLogo; //评论员工headimgurl
	private String levelName; //评论员工名称
	private String name; //所见新的昵称
	private String nickname; //评论人员昵称
	private long objectId; //itemId
	private long objectSubId; //itemSubId
	private String objectType; //itemType
	/**
	 * Defaults to 0 when unset; parentPath is a separate string, and this class does not keep it
	 * consistent with parentId.
	 */
	private long parentId; //消息父id  执行上一条评论或者是回复的id
	private String parentPath;
	/**
	 * Set from outside and not derived from the size of childList, so the two can differ when only
	 * some replies are loaded.
	 */
	private long replyCount; //回复总数
	private String replyCpName;
	private String replyNickName; //相互回复时才有此字段：被回复的人的昵称
	private long replyUserId; //相互回复时才有此字段：被回复的人的id
	private long status;
	private long up;
	private long upCount;
	private String updateDate;
	private long userId; //评论人员id
	private int userReviewed;
	public int getAssessScore() {
		return assessScore;
	}
	public String getAvatar() {
		return avatar;
	}
	public List<CommentEntity> getChildList() {
		return childList;
	}
	public String getContent() {
		return content;
	}
	public String getCpLogo() {
		return cpLogo;
	}
	public String getCpName() {
		return cpName;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getCreateDateStr() {
		return createDateStr;
	}
	public long getDeleteFlag() {
		return deleteFlag;
	}
	public long getDown() {
		return down;
	}
	public long getDownCount() {
		return downCount;
	}
	public long getId() {
		return id;
	}
	public int getIsanonymous() {
		return isanonymous;
	}
	public int getLevel() {
		return level;
	}
	public int getLevelId() {
		return levelId;
	}
	public String getLevelLogo() {
		return levelLogo;
	}
	public String getLevelName() {
		return levelName;
	}
	public String getName() {
		return name;
	}
	public String getNickname() {
		return nickname;
	}
	public long getObjectId() {
		return objectId;
	}
	public long getObjectSubId() {
		return objectSubId;
	}
	public String getObjectType() {
		return objectType;
	}
	public long getParentId() {
		return parentId;
	}
	public String getParentPath() {
		return parentPath;
	}
	public long getReplyCount() {
		return replyCount;
	}
	public String getReplyCpName() {
		return replyCpName;
	}
	public String getReplyNickName() {
		return replyNickName;
	}
	public long getReplyUserId() {
		return replyUserId;
	}
	public long getStatus() {
		return status;
	}
	public long getUp() {
		return up;
	}
	public long getUpCount() {
		return upCount;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public long getUserId() {
		return userId;
	}
	public int getUserReviewed() {
		return userReviewed;
	}
	public void setAssessScore(int assessScore) {
		this.assessScore = assessScore;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	/**
	 * Stores the caller's list reference itself, so later changes to that list are visible through
	 * getChildList, and the reverse also holds.
	 */
	public void setChildList(List<CommentEntity> childList) {
		this.childList = childList;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCpLogo(String cpLogo) {
		this.cpLogo = cpLogo;
	}
	public void setCpName(String cpName) {
		this.cpName = cpName;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setCreateDateStr(String createDateStr) {
		this.createDateStr = createDateStr;
	}
	public void setDeleteFlag(long deleteFlag) {
		this.deleteFlag = deleteFlag;
	}
	public void setDown(long down) {
		this.down = down;
	}
	public void setDownCount(long downCount) {
		this.downCount = downCount;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setIsanonymous(int isanonymous) {
		this.isanonymous = isanonymous;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setLevelId(int levelId) {
		this.levelId = levelId;
	}
	public void setLevelLogo(String levelLogo) {
		this.levelLogo = levelLogo;
	}
	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}
	public void setObjectSubId(long objectSubId) {
		this.objectSubId = objectSubId;
	}
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
	public void setParentId(long parentId) {
		this.parentId = parentId;
	}
	public void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}
	public void setReplyCount(long replyCount) {
		this.replyCount = replyCount;
	}
	public void setReplyCpName(String replyCpName) {
		this.replyCpName = replyCpName;
	}
	public void setReplyNickName(String replyNickName) {
		this.replyNickName = replyNickName;
	}
	public void setReplyUserId(long replyUserId) {
		this.replyUserId = replyUserId;
	}
	public void setStatus(long status) {
		this.status = status;
	}
	public void setUp(long up) {
		this.up = up;
	}
	public void setUpCount(long upCount) {
		this.upCount = upCount;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public void setUserReviewed(int userReviewed) {
		this.userReviewed = userReviewed;
	}
}
