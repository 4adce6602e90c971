/*
 * Holds one saved entry of the user's collection as a serializable bean, filled by setters or the
 * long constructor and read through getters. Besides the course fields, object, objectType and
 * objectId describe the saved target generically, and the objectType field comment lists codes for
 * several kinds of target, not only courses. Status, availability and expiry are kept as numeric
 * codes rather than booleans, so callers compare them against the values listed in the field
 * comments.
 */
package com.valtador.app.bean.center.mycourse;

import java.io.Serializable;

/**
 * 我收藏的课程
 */

public class MyCourseCollectEntity implements Serializable {
    /**
     * Fixed at 1L so deserialization does not depend on a computed class hash; changing it breaks
     * reading instances serialized before.
     */
    private static final long serialVersionUID = 1L;

    /** 是否被选中（编辑中） */
    private boolean extra_isSelect = false;

    private Long ubrId; //ubrId (用于删除该收藏)
    private String logo; // 电脑端logo
    private String mobileLogo; // 移动端logo
    private String name; // 课程名称
    private int lessionnum; // 课节数
    private String addTime; // 收藏时间
    private Long ksnum; // 课时数
    private Long id ; // id (用于查看课程	)
    private Long userId;
    private String object; //名称 （用于查看课程, 资讯, 补习机构, 课程, 学校）
    private String objectType; //类型 （ kc（课程）, za(资讯), jg（机构）, khjg（课后机构）, xx(学校), bspkc ）
    private Long objectId; //对象id
    private String createDate;  // 创建时间
    private Long status; // 状态 0正常 1删除
    private int isavaliable; // 是否可查看 0不可以 1可以
    private int isOutOfDate; // 是否过期 0未过期 1过期

    /**
     * Leaves reference fields null, int fields 0 and extra_isSelect false, for code that fills the
     * object through setters.
     */
    public MyCourseCollectEntity() {
    }

    public String getAddTime() {
        return addTime;
    }

    public String getCreateDate() {
        return createDate;
    }

    public Long getId() {
        return id;
    }

    /**
     * Reads 0, the not-expired code, whenever it was never set, which includes objects made by the
     * long constructor because that constructor takes no value for it.
     */
    public int getIsOutOfDate() {
        return isOutOfDate;
    }

    /**
     * A primitive int, so an unset value reads 0, the code meaning the entry cannot be viewed.
     */
    public int getIsavaliable() {
        return isavaliable;
    }

    public Long getKsnum() {
        return ksnum;
    }

    public int getLessionnum() {
        return lessionnum;
    }

    public String getLogo() {
        return logo;
    }

    public String getMobileLogo() {
        return mobileLogo;
    }

    public String getName() {
        return name;
    }

    public String getObject() {
        return object;
    }

    public Long getObjectId() {
        return objectId;
    }

    public String getObjectType() {
        return objectType;
    }

    /**
     * Boxed Long unlike the int flags, so it is null when never set; comparing it with 0 by
     * unboxing needs a null check first.
     */
    public Long getStatus() {
        return status;
    }

    /**
     * The key used for removing this saved entry; null until set.
     */
    public Long getUbrId() {
        return ubrId;
    }

    public Long getUserId() {
        return userId;
    }

    public boolean isExtra_isSelect() {
        return extra_isSelect;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setExtra_isSelect(boolean extra_isSelect) {
        this.extra_isSelect = extra_isSelect;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsOutOfDate(int isOutOfDate) {
        this.isOutOfDate = isOutOfDate;
    }

    public void setIsavaliable(int isavaliable) {
        this.isavaliable = isavaliable;
    }

    public void setKsnum(Long ksnum) {
        this.ksnum = ksnum;
    }

    public void setLessionnum(int lessionnum) {
        this.lessionnum = lessionnum;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMobileLogo(String mobileLogo) {
        this.mobileLogo = mobileLogo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public void setUbrId(Long ubrId) {
        this.ubrId = ubrId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Takes every field except isOutOfDate, in field declaration order; isOutOfDate stays 0 until
     * setIsOutOfDate is called after construction.
     */
    public MyCourseCollectEntity(boolean extra_isSelect, Long ubrId,
                                 String logo, String mobileLogo, String name,
                                 int lessionnum, String addTime, Long ksnum,
                                 Long id, Long userId, String object,
                                 String objectType, Long objectId,
                                 String createDate, Long status, int isavaliable) {
        this.extra_isSelect = extra_isSelect;
        this.ubrId = ubrId;
        this.logo = logo;
        this.mobileLogo = mobileLogo;
        this.name = name;
        this.lessionnum = lessionnum;
        this.addTime = addTime;
        this.ksnum = ksnum;
        this.id = id;
        this.userId = userId;
        this.object = object;
        this.objectType = objectType;
        this.objectId = objectId;
        this.createDate = createDate;
        this.status = status;
        this.isavaliable = isavaliable;
    }

    /**
     * Static accessor that always returns 1L.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
