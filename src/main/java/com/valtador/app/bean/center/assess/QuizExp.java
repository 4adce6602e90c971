/*
 * Stores one record of quiz and report values as ints and strings, read and written through plain
 * accessors with no checks. It is also the base class that QuizExpVo extends with its own fields.
 */
package com.valtador.app.bean.center.assess;

import java.io.Serializable;

/**
 * 职业测评实体
 */
public class QuizExp implements Serializable {

    /**
     * A fixed serialVersionUID keeps bytes written by one build readable by another after
     * compatible field changes, as long as this value stays 1L. QuizExpVo declares its own.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The int ids, reportState and deleteFlag read 0 when never set, so 0 cannot be told apart
     * from a real value of 0.
     */
    private int id;
    private int quizId;
    private int userId;
    private int reportState;
    private int deleteFlag;
    private String reportId;
    private String reportUrl;
    private String reportProfJson;
    private String reportShares;
    private String createDate;
    private String updateDate;

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public int getId() {
        return id;
    }

    public int getQuizId() {
        return quizId;
    }

    public String getReportId() {
        return reportId;
    }

    public String getReportProfJson() {
        return reportProfJson;
    }

    public String getReportShares() {
        return reportShares;
    }

    public int getReportState() {
        return reportState;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public int getUserId() {
        return userId;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setQuizId(int quizId) {
        this.quizId = quizId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setReportProfJson(String reportProfJson) {
        this.reportProfJson = reportProfJson;
    }

    public void setReportShares(String reportShares) {
        this.reportShares = reportShares;
    }

    public void setReportState(int reportState) {
        this.reportState = reportState;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
