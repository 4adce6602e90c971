/*
 * Holds one assessment record, from ids and names to dates, flags and a report address, plus a
 * local selection flag; the only constructor takes all fourteen values, and setters change them
 * one at a time afterwards.
 */
package com.valtador.app.bean.center.myassess;

import java.io.Serializable;

public class MyAssessEntity implements Serializable {
    /**
     * Fixing the version at 1 keeps the serialized form readable across builds only while the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The false initializer is always replaced, because the only constructor assigns
     * extra_isSelect from its first argument.
     */
    private boolean extra_isSelect = false;//扩展字段：是否选中

    /**
     * id and quizId are boxed Long values that may be null; a caller that unboxes them to long
     * gets a NullPointerException in that case.
     */
    private Long id;
    private Long quizId;
    private String quizName;
    private String quizTypeName;
    private String quizDesc;
    private String logo;
    private String mobileLogo;
    /**
     * createDate, createDateStr and updateDate are plain strings with no parsing here, so each
     * holds exactly what was passed in.
     */
    private String createDate;
    private String createDateStr;
    private String updateDate;
    /**
     * deleteFlag and recordType are ints copied as given; this class gives no meaning to their
     * values.
     */
    private int deleteFlag;
    private int recordType;
    private String reportUrl;

    /**
     * No no-argument constructor exists, so every creation must supply all fourteen values in this
     * order; several neighbouring parameters are Strings, so swapping two of them still compiles.
     */
    public MyAssessEntity(boolean extra_isSelect, Long id, Long quizId, String quizName, String quizTypeName, String quizDesc, String logo, String mobileLogo, String createDate, String createDateStr, String updateDate, int deleteFlag, int recordType, String reportUrl) {
        this.extra_isSelect = extra_isSelect;
        this.id = id;
        this.quizId = quizId;
        this.quizName = quizName;
        this.quizTypeName = quizTypeName;
        this.quizDesc = quizDesc;
        this.logo = logo;
        this.mobileLogo = mobileLogo;
        this.createDate = createDate;
        this.createDateStr = createDateStr;
        this.updateDate = updateDate;
        this.deleteFlag = deleteFlag;
        this.recordType = recordType;
        this.reportUrl = reportUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public Long getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getMobileLogo() {
        return mobileLogo;
    }

    public String getQuizDesc() {
        return quizDesc;
    }

    public Long getQuizId() {
        return quizId;
    }

    public String getQuizName() {
        return quizName;
    }

    public String getQuizTypeName() {
        return quizTypeName;
    }

    public int getRecordType() {
        return recordType;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public boolean isExtra_isSelect() {
        return extra_isSelect;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    /**
     * Changes only the selection flag; no other field depends on it.
     */
    public void setExtra_isSelect(boolean extra_isSelect) {
        this.extra_isSelect = extra_isSelect;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMobileLogo(String mobileLogo) {
        this.mobileLogo = mobileLogo;
    }

    public void setQuizDesc(String quizDesc) {
        this.quizDesc = quizDesc;
    }

    public void setQuizId(Long quizId) {
        this.quizId = quizId;
    }

    public void setQuizName(String quizName) {
        this.quizName = quizName;
    }

    public void setQuizTypeName(String quizTypeName) {
        this.quizTypeName = quizTypeName;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
