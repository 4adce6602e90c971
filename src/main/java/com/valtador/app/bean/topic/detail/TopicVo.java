/*
 * Serializable data bean for one topic: counts, author fields, image and text strings, times kept
 * as strings, and two separate MetaVo lists, each reached through a plain getter and setter with
 * no checks or conversion. Nothing here derives one field from another, so pairs such as
 * publicTime and publicTimeStr, or upCount and initUpCount, each hold whatever was set
 * independently. Because the class declares no serialVersionUID, Java computes one from its
 * structure, so adding, removing or renaming fields changes the serialized form.
 */
package com.valtador.app.bean.topic.detail;

import com.valtador.app.bean.common.MetaVo;

import java.io.Serializable;
import java.util.List;

public class TopicVo implements Serializable {
    /**
     * id is a long while topicId further down is a String; they are separate fields, and setting
     * one never updates the other.
     */
    private long id;
    private int beforeOrAfter;
    private long partsId;
    private long commentCount;
    private String content;
    private long favCount;
    private String partsName;
    /**
     * publicTime, createTime, timeStart, timeEnd and updateTime are raw strings; no parsing or
     * format check happens here, so comparing them compares text.
     */
    private String publicTime;
    private long shareCount;
    private String subtitle;
    private long teacherId;
    private String title;
    private String topicId;
    private long upCount;
    private long userId;
    private String description;
    private String imgDesc;
    /**
     * imgList holds a single String, not a collection, exactly as the caller set it.
     */
    private String imgList;
    private String imgAdv;
    private String createTime;
    private String timeEnd;
    private String timeStart;
    private String updateTime;
    private String meta;
    private int top;
    private int status;
    /**
     * isUp and isFavorite are ints rather than booleans and stay 0 until set; toString prints them
     * as numbers.
     */
    private int isUp;
    private int isFavorite;
    /**
     * The accessors keep the underscore from the field name (isExtra_isSelect, setExtra_isSelect),
     * which matters to any tool that maps properties by accessor name.
     */
    private boolean extra_isSelect = false;
    private String authorName;
    private String authorAvatar;
    private String authorIntro;

    /**
     * The explicit 0 matches the int default, so getSortValue returns 0 on any instance whose
     * setter never ran.
     */
    private int sortValue = 0;

    private int rank;
    /**
     * isAccess and ckup start at -1 rather than 0, so an untouched instance reports -1 for them
     * while the other int fields report 0.
     */
    private int isAccess = -1;
    private int ckup = -1;

    private int essence;

    public int getEssence() {
        return essence;
    }

    public void setEssence(int essence) {
        this.essence = essence;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getIsAccess() {
        return isAccess;
    }

    public void setIsAccess(int isAccess) {
        this.isAccess = isAccess;
    }

    public int getCkup() {
        return ckup;
    }

    public void setCkup(int ckup) {
        this.ckup = ckup;
    }


    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * rankRead is declared between methods; field position has no effect on behaviour, and it
     * defaults to 0 like rank.
     */
    private int rankRead;

    public String getPartsName() {
        return partsName;
    }

    public void setPartsName(String partsName) {
        this.partsName = partsName;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public String getAuthorIntro() {
        return authorIntro;
    }

    public void setAuthorIntro(String authorIntro) {
        this.authorIntro = authorIntro;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    /**
     * metaList and metalist differ only in the case of one letter and are two independent fields
     * with their own accessors; filling one leaves the other null.
     */
    private List<MetaVo> metaList;
    private  List<MetaVo> metalist;

    public int getRankRead() {
        return rankRead;
    }

    public void setRankRead(int rankRead) {
        this.rankRead = rankRead;
    }

    public boolean isExtra_isSelect() {
        return extra_isSelect;
    }

    public void setExtra_isSelect(boolean extra_isSelect) {
        this.extra_isSelect = extra_isSelect;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getBeforeOrAfter() {
        return beforeOrAfter;
    }

    public void setBeforeOrAfter(int beforeOrAfter) {
        this.beforeOrAfter = beforeOrAfter;
    }

    public long getPartsId() {
        return partsId;
    }

    public void setPartsId(long partsId) {
        this.partsId = partsId;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getFavCount() {
        return favCount;
    }

    public void setFavCount(long favCount) {
        this.favCount = favCount;
    }



    public String getPublicTime() {
        return publicTime;
    }

    public void setPublicTime(String publicTime) {
        this.publicTime = publicTime;
    }

    public long getShareCount() {
        return shareCount;
    }

    public void setShareCount(long shareCount) {
        this.shareCount = shareCount;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public long getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(long teacherId) {
        this.teacherId = teacherId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public long getUpCount() {
        return upCount;
    }

    public void setUpCount(long upCount) {
        this.upCount = upCount;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgDesc() {
        return imgDesc;
    }

    public void setImgDesc(String imgDesc) {
        this.imgDesc = imgDesc;
    }

    public String getImgList() {
        return imgList;
    }

    public void setImgList(String imgList) {
        this.imgList = imgList;
    }

    public String getImgAdv() {
        return imgAdv;
    }

    public void setImgAdv(String imgAdv) {
        this.imgAdv = imgAdv;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }



    public int getIsUp() {
        return isUp;
    }

    public void setIsUp(int isUp) {
        this.isUp = isUp;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    /**
     * Builds a CRLF-separated summary of only id, title, partsName, isUp and isFavorite, so
     * instances that differ elsewhere print the same; id 5 and title "A" start with
     * "id=5\r\ntitle=A\r\n", and null strings print as "null".
     */
    @Override
    public String toString() {
        StringBuffer sbuff = new StringBuffer();
        sbuff.append("id=").append(id).append("\r\n");
        sbuff.append("title=").append(title).append("\r\n");
        sbuff.append("partname=").append(partsName).append("\r\n");
        sbuff.append("isup=").append(isUp).append("\r\n");
        sbuff.append("isFavorite=").append(isFavorite).append("\r\n");

        return sbuff.toString();
    }

    public List<MetaVo> getMetaList() {
        return metaList;
    }

    public void setMetaList(List<MetaVo> metaList) {
        this.metaList = metaList;
    }

    public List<MetaVo> getMetalist() {
        return metalist;
    }

    public void setMetalist(List<MetaVo> metalist) {
        this.metalist = metalist;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }

    /**
     * createDateStr and publicTimeStr are declared after their accessors and are separate from
     * createTime and publicTime; nothing here keeps them in step.
     */
    private String createDateStr;

    public String getPublicTimeStr() {
        return publicTimeStr;
    }

    public void setPublicTimeStr(String publicTimeStr) {
        this.publicTimeStr = publicTimeStr;
    }

    private String publicTimeStr;

    public long getInitUpCount() {
        return initUpCount;
    }

    public void setInitUpCount(long initUpCount) {
        this.initUpCount = initUpCount;
    }

    public long getInitViewCount() {
        return initViewCount;
    }

    public void setInitViewCount(long initViewCount) {
        this.initViewCount = initViewCount;
    }

    /**
     * initUpCount and initViewCount sit beside upCount and viewCount, but each getter returns its
     * own field alone, with no sum computed here.
     */
    private long initUpCount;
    private long initViewCount;
    private long viewCount;

    public long getViewCount() {
        return viewCount;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    public int getSortValue() {
        return sortValue;
    }

    public void setSortValue(int sortValue) {
        this.sortValue = sortValue;
    }
}
