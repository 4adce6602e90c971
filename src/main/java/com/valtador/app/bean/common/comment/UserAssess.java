/*
 * Plain serializable record of one assessment row: who wrote it, which object and sub-object it
 * targets, score, text, dates, counters and reply links. It performs no validation. Int fields
 * start at 0 and strings at null, so a 0 id or parentId is what an unset value reads as.
 */
package com.valtador.app.bean.common.comment;

import java.io.Serializable;

public class UserAssess implements Serializable{
    
    private static final long serialVersionUID = 1L;
    private int id; 
    private int userId; 
    /**
     * objectId, together with objectType and objectSubId, identifies the target. objectType is a
     * free string and is not checked against any set of values.
     */
    private int objectId;
    private String objectType;
    private int objectSubId; 
    /**
     * Stored as given; no range is enforced.
     */
    private int assessScore;
    private String content;
    /**
     * Dates are kept as strings, with createDateStr as a second text field beside createDate;
     * neither is parsed here.
     */
    private String createDate;
    private String createDateStr;
    /**
     * deleteFlag and status are raw ints, and this class defines no meaning for their values.
     */
    private int deleteFlag;
    private int downCount;
    /**
     * parentId, parentPath and replyUserId link a reply to earlier entries. They are separate
     * fields, so nothing here keeps them consistent with each other.
     */
    private int parentId;
    
    private String parentPath;
    /**
     * replyCount, upCount and downCount are set from outside and never updated by this class.
     */
    private int replyCount;
    private int replyUserId;
    private int status;
    private int upCount;
    private String updateDate;

    public int getAssessScore() {return assessScore; }

    public String getContent() { return content;}

    public String getCreateDate() { return createDate; }

    public String getCreateDateStr() { return createDateStr;}

    public int getDeleteFlag() { return deleteFlag; }

    public int getDownCount() { return downCount; }

    public int getId() { return id; }

    public int getObjectId() { return objectId; }

    public int getObjectSubId() { return objectSubId; }

    public String getObjectType() { return objectType; }

    public int getParentId() { return parentId; }

    public String getParentPath() { return parentPath; }

    public int getReplyCount() { return replyCount; }

    public int getReplyUserId() { return replyUserId; }

    public int getStatus() { return status; }

    public int getUpCount() { return upCount; }

    public String getUpdateDate() { return updateDate; }

    public int getUserId() { return userId; }

    public void setAssessScore(int assessScore) { this.assessScore = assessScore;  }

    public void setContent(String content) { this.content = content; }

    public void setCreateDate(String createDate) { this.createDate = createDate; }

    public void setCreateDateStr(String createDateStr) { this.createDateStr = createDateStr; }

    public void setDeleteFlag(int deleteFlag) { this.deleteFlag = deleteFlag; }

    public void setDownCount(int downCount) { this.downCount = downCount; }

    public void setId(int id) { this.id = id; }

    public void setObjectId(int objectId) { this.objectId = objectId; }

    public void setObjectSubId(int objectSubId) { this.objectSubId = objectSubId; }

    public void setObjectType(String objectType) { this.objectType = objectType; }

    public void setParentId(int parentId) { this.parentId = parentId; }

    public void setParentPath(String parentPath) { this.parentPath = parentPath;}

    public void setReplyCount(int replyCount) { this.replyCount = replyCount; }

    public void setReplyUserId(int replyUserId) { this.replyUserId = replyUserId; }

    public void setStatus(int status) { this.status = status; }

    public void setUpCount(int upCount) { this.upCount = upCount; }

    public void setUpdateDate(String updateDate) { this.updateDate = updateDate; }

    public void setUserId(int userId) { this.userId = userId; }

}
