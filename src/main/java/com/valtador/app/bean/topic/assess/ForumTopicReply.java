/*
 * Describes one reply with its text, author and replied-to user details, vote counts, level data
 * and topic fields, all held as plain mutable fields. Two lists of the same type let a reply carry
 * nested replies to any depth. No value is derived from another: counts, dates and parent links
 * are stored exactly as set. Because the class is Serializable and refers to itself through those
 * lists, default serialization writes a reply together with its whole nested tree, provided the
 * list objects themselves are serializable.
 */
package com.valtador.app.bean.topic.assess;

import java.io.Serializable;
import java.util.List;

public class ForumTopicReply implements Serializable {
    /**
     * Two separate child lists with separate accessors; nothing copies one into the other, so code
     * reading children must know which list was filled.
     */
    private List<ForumTopicReply> childForumTopicReplyList;
    private List<ForumTopicReply> childList;
    private String content;
    /**
     * createDateStr, createTime and createTimeStr are three independent strings; setting one
     * leaves the others unchanged, and none is parsed.
     */
    private String createDateStr;
    private String createTime;
    private String createTimeStr;
    /**
     * down is an int while downNum is a long; they are separate fields, so setDown never changes
     * downNum.
     */
    private int down;
    private long downNum;
    private long id;
    /**
     * level, levelId, levelName and levelLogo are stored independently; nothing checks that they
     * describe the same level.
     */
    private int level;
    private int levelId;
    private String levelLogo;
    private String levelName;
    /**
     * Kept apart from userId and never compared to it here; the two can differ.
     */
    private long loginUserId;
    /**
     * parentId and parentPath are not checked against each other or against the child lists, and
     * adding a reply to a list does not set that child's parentId.
     */
    private long parentId;
    private String parentPath;
    /**
     * The reUser fields describe a second user and are set separately from the user fields below;
     * either group may be null or 0.
     */
    private String reUserEmail;
    private long reUserId;
    private String reUserMobile;
    private String reUserNickName;
    private String reUserPic;
    /**
     * Stored as given, not counted from the child lists: a reply with three entries in childList
     * still reports 0 unless setReplyNum is called.
     */
    private int replyNum;
    private String replyType;
    /**
     * content and showContent are separate strings, as are showName and showReName; neither is
     * derived from the other.
     */
    private String showContent;
    private String showName;
    private String showReName;
    /**
     * An int despite its name, defaulting to 0 when unset.
     */
    private int sortStr;
    private int status;
    /**
     * A String, so null is its unset value rather than a number.
     */
    private String stop;
    private String topicClassify;
    /**
     * An int id, while topicId below is a long.
     */
    private int topicClassifyId;
    private long topicId;
    private String topicTitle;
    /**
     * Like down and downNum, up is an int and upNum a long, each set on its own.
     */
    private int up;
    private long upNum;
    private String userEmail;
    private long userId;
    private int userMark;
    private String userMobile;
    private String userNickName;
    private String userPic;
    /**
     * An int defaulting to 0 when unset; the setter accepts any value.
     */
    private int userReviewed;

    public List<ForumTopicReply> getChildForumTopicReplyList() {
        return this.childForumTopicReplyList;
    }

    public List<ForumTopicReply> getChildList() {
        return this.childList;
    }

    public String getContent() {
        return this.content;
    }

    public String getCreateDateStr() {
        return this.createDateStr;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getCreateTimeStr() {
        return this.createTimeStr;
    }

    public int getDown() {
        return this.down;
    }

    public long getDownNum() {
        return this.downNum;
    }

    public long getId() {
        return this.id;
    }

    public int getLevel() {
        return this.level;
    }

    public int getLevelId() {
        return this.levelId;
    }

    public String getLevelLogo() {
        return this.levelLogo;
    }

    public String getLevelName() {
        return this.levelName;
    }

    public long getLoginUserId() {
        return this.loginUserId;
    }

    public long getParentId() {
        return this.parentId;
    }

    public String getParentPath() {
        return this.parentPath;
    }

    public String getReUserEmail() {
        return this.reUserEmail;
    }

    public long getReUserId() {
        return this.reUserId;
    }

    public String getReUserMobile() {
        return this.reUserMobile;
    }

    public String getReUserNickName() {
        return this.reUserNickName;
    }

    public String getReUserPic() {
        return this.reUserPic;
    }

    public int getReplyNum() {
        return this.replyNum;
    }

    public String getReplyType() {
        return this.replyType;
    }

    public String getShowContent() {
        return this.showContent;
    }

    public String getShowName() {
        return this.showName;
    }

    public String getShowReName() {
        return this.showReName;
    }

    public int getSortStr() {
        return this.sortStr;
    }

    public int getStatus() {
        return this.status;
    }

    public String getStop() {
        return this.stop;
    }

    public String getTopicClassify() {
        return this.topicClassify;
    }

    public int getTopicClassifyId() {
        return this.topicClassifyId;
    }

    public long getTopicId() {
        return this.topicId;
    }

    public String getTopicTitle() {
        return this.topicTitle;
    }

    public int getUp() {
        return this.up;
    }

    public long getUpNum() {
        return this.upNum;
    }

    public String getUserEmail() {
        return this.userEmail;
    }

    public long getUserId() {
        return this.userId;
    }

    public int getUserMark() {
        return this.userMark;
    }

    public String getUserMobile() {
        return this.userMobile;
    }

    public String getUserNickName() {
        return this.userNickName;
    }

    public String getUserPic() {
        return this.userPic;
    }

    public int getUserReviewed() {
        return this.userReviewed;
    }

    /**
     * Keeps the list reference passed in, so entries the caller adds later show up through
     * getChildForumTopicReplyList.
     */
    public void setChildForumTopicReplyList(List<ForumTopicReply> childForumTopicReplyList) {
        this.childForumTopicReplyList = childForumTopicReplyList;
    }

    public void setChildList(List<ForumTopicReply> childList) {
        this.childList = childList;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public void setDown(int down) {
        this.down = down;
    }

    public void setDownNum(long downNum) {
        this.downNum = downNum;
    }

    public void setId(long id) {
        this.id = id;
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

    public void setLoginUserId(long loginUserId) {
        this.loginUserId = loginUserId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public void setReUserEmail(String reUserEmail) {
        this.reUserEmail = reUserEmail;
    }

    public void setReUserId(long reUserId) {
        this.reUserId = reUserId;
    }

    public void setReUserMobile(String reUserMobile) {
        this.reUserMobile = reUserMobile;
    }

    public void setReUserNickName(String reUserNickName) {
        this.reUserNickName = reUserNickName;
    }

    public void setReUserPic(String reUserPic) {
        this.reUserPic = reUserPic;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public void setReplyType(String replyType) {
        this.replyType = replyType;
    }

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setShowReName(String showReName) {
        this.showReName = showReName;
    }

    public void setSortStr(int sortStr) {
        this.sortStr = sortStr;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public void setTopicClassify(String topicClassify) {
        this.topicClassify = topicClassify;
    }

    public void setTopicClassifyId(int topicClassifyId) {
        this.topicClassifyId = topicClassifyId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public void setUp(int up) {
        this.up = up;
    }

    public void setUpNum(long upNum) {
        this.upNum = upNum;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserMark(int userMark) {
        this.userMark = userMark;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public void setUserReviewed(int userReviewed) {
        this.userReviewed = userReviewed;
    }
}
