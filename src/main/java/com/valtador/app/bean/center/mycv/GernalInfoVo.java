/*
 * The general profile of a resume in one serializable object: identity and contact details,
 * household and target region codes, degree, marital and political status, work years, attachment
 * and avatar strings, and int flags such as open, deliver and isView. Many values come in pairs, a
 * numeric code plus a display string. The two halves are stored separately and setting one never
 * updates the other. Every accessor is a plain read or write with no validation.
 */
package com.valtador.app.bean.center.mycv;

import java.io.Serializable;

public class GernalInfoVo implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * changes such as adding a field. Changing this number makes older data fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * accountCid pairs with accountCidStr, and accountPid with accountPidStr. After
     * setAccountCid(5) alone, getAccountCidStr still returns its earlier value, so both halves
     * must be set together.
     */
    private int accountCid;

    private String accountCidStr;

    private int accountPid;

    private String accountPidStr;

    private String address;

    private String attachName;

    private String attachResume;

    private String avatar;

    private String birthday;

    private String city;

    private String createDate;

    /**
     * The int flags defaultApply, deleteFlag, deliver, isExport, isView and open all start at 0
     * when never set, so 0 cannot be told apart from an unfilled value.
     */
    private int defaultApply;

    private String degreeStr;

    /**
     * degreeValue pairs with degreeStr. Neither is derived from the other here, so a caller that
     * changes one must set the other to keep them in agreement.
     */
    private int degreeValue;

    private int deleteFlag;

    private int deliver;

    private String dowloadUrl;

    private String email;

    /**
     * Gender is kept twice, as this int and as genderStr, and the two are filled independently.
     */
    private int gender;

    private String genderStr;

    /**
     * A boxed Long, so it may be null. Unboxing it, as in long x = getId(), throws
     * NullPointerException when the value was never set.
     */
    private Long id;

    private String idcard;

    private int isExport;

    private int isView;

    private String major;

    /**
     * maritalStatus pairs with marryStr. Both must be set together, because this class does not
     * map one to the other.
     */
    private int maritalStatus;

    private String marryStr;

    private int open;

    private String phone;

    private int politicalStatus;

    private String position;

    private String realname;

    private String resumeName;

    private String school;

    /**
     * Stored as a single String. Any splitting into separate company entries happens outside this
     * class.
     */
    private String shieldCompany;

    private String updateDate;

    /**
     * Like id, a boxed Long that may be null, so unboxing an unset userId throws
     * NullPointerException.
     */
    private Long userId;

    private int workCid;

    private int workPid;

    /**
     * workYear pairs with workYearStr. Setting the number leaves the description string unchanged.
     */
    private int workYear;

    private String workYearStr;

    private String zipcode;

    /**
     * 户口市Code
     */
    public int getAccountCid() {
        return this.accountCid;
    }

    public String getAccountCidStr() {
        return this.accountCidStr;
    }

    /**
     * 户口省Code
     */
    public int getAccountPid() {
        return this.accountPid;
    }

    public String getAccountPidStr() {
        return this.accountPidStr;
    }

    public String getAddress() {
        return this.address;
    }

    public String getAttachName() {
        return this.attachName;
    }

    public String getAttachResume() {
        return this.attachResume;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public String getCity() {
        return this.city;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public int getDefaultApply() {
        return this.defaultApply;
    }

    public String getDegreeStr() {
        return this.degreeStr;
    }

    public int getDegreeValue() {
        return this.degreeValue;
    }

    public int getDeleteFlag() {
        return this.deleteFlag;
    }

    public int getDeliver() {
        return this.deliver;
    }

    public String getDowloadUrl() {
        return this.dowloadUrl;
    }

    public String getEmail() {
        return this.email;
    }

    public int getGender() {
        return this.gender;
    }

    public String getGenderStr() {
        return this.genderStr;
    }

    public Long getId() {
        return this.id;
    }

    public String getIdcard() {
        return this.idcard;
    }

    public int getIsExport() {
        return this.isExport;
    }

    public int getIsView() {
        return this.isView;
    }

    public String getMajor() {
        return this.major;
    }

    public int getMaritalStatus() {
        return this.maritalStatus;
    }

    public String getMarryStr() {
        return this.marryStr;
    }

    public int getOpen() {
        return this.open;
    }

    public String getPhone() {
        return this.phone;
    }

    public int getPoliticalStatus() {
        return this.politicalStatus;
    }

    public String getPosition() {
        return this.position;
    }

    public String getRealname() {
        return this.realname;
    }

    public String getResumeName() {
        return this.resumeName;
    }

    public String getSchool() {
        return this.school;
    }

    /**
     * 屏蔽企业列表
     */
    public String getShieldCompany() {
        return this.shieldCompany;
    }

    public String getUpdateDate() {
        return this.updateDate;
    }

    public Long getUserId() {
        return this.userId;
    }

    /**
     * 目标地Code
     */
    public int getWorkCid() {
        return this.workCid;
    }

    /**
     * 目标省Code
     */
    public int getWorkPid() {
        return this.workPid;
    }

    public int getWorkYear() {
        return this.workYear;
    }

    /**
     * 工作年限描述
     */
    public String getWorkYearStr() {
        return this.workYearStr;
    }

    public String getZipcode() {
        return this.zipcode;
    }

    public void setAccountCid(int accountCid) {
        this.accountCid = accountCid;
    }

    public void setAccountCidStr(String accountCidStr) {
        this.accountCidStr = accountCidStr;
    }

    public void setAccountPid(int accountPid) {
        this.accountPid = accountPid;
    }

    public void setAccountPidStr(String accountPidStr) {
        this.accountPidStr = accountPidStr;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }

    public void setAttachResume(String attachResume) {
        this.attachResume = attachResume;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDefaultApply(int defaultApply) {
        this.defaultApply = defaultApply;
    }

    public void setDegreeStr(String degreeStr) {
        this.degreeStr = degreeStr;
    }

    public void setDegreeValue(int degreeValue) {
        this.degreeValue = degreeValue;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setDeliver(int deliver) {
        this.deliver = deliver;
    }

    public void setDowloadUrl(String dowloadUrl) {
        this.dowloadUrl = dowloadUrl;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGenderStr(String genderStr) {
        this.genderStr = genderStr;
    }

    /**
     * Accepts null, which is then what getId returns.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setIsExport(int isExport) {
        this.isExport = isExport;
    }

    public void setIsView(int isView) {
        this.isView = isView;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public void setMaritalStatus(int maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public void setMarryStr(String marryStr) {
        this.marryStr = marryStr;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPoliticalStatus(int politicalStatus) {
        this.politicalStatus = politicalStatus;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setResumeName(String resumeName) {
        this.resumeName = resumeName;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setShieldCompany(String shieldCompany) {
        this.shieldCompany = shieldCompany;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setWorkCid(int workCid) {
        this.workCid = workCid;
    }

    public void setWorkPid(int workPid) {
        this.workPid = workPid;
    }

    public void setWorkYear(int workYear) {
        this.workYear = workYear;
    }

    public void setWorkYearStr(String workYearStr) {
        this.workYearStr = workYearStr;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    /**
     * Declared after the other accessors and 0 until set. The class applies no range, so
     * setPercent(150) is stored as 150.
     */
    private int percent;

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
