/*
 * Describes one form field: its name and display name, a control type code, whether it is
 * mandatory, length limits, hint text, options, a validation rule and the entered value. The
 * static TYPE_ codes and the formControls array are kept in step, so a control type can be turned
 * into its label by indexing.
 */
package com.valtador.app.bean.activity;

import java.io.Serializable;

public class ActFieldSetVo implements Serializable{
    /**
     * Codes run from 0 to 11, and each equals the index of its label in formControls, so TYPE_CITY
     * (6) reads formControls[6].
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_SIGLE_LINE = 1;
    public static final int TYPE_MUTI_LINE = 2;
    public static final int TYPE_SINGLE_CHOOICE = 3;
    public static final int TYPE_MUTI_CHOOICE = 4;
    public static final int TYPE_PICKER = 5;
    public static final int TYPE_CITY = 6;
    public static final int TYPE_PICTURE = 7;
    public static final int TYPE_FILE = 8;
    public static final int TYPE_DATE = 9;
    public static final int TYPE_TIME = 10;
    public static final int TYPE_BIRTHDAY = 11;

    /**
     * Index 0 is empty to match TYPE_NONE. A controlType below 0 or above 11 used as an index
     * throws ArrayIndexOutOfBoundsException, so a new type code needs its label appended at the
     * same position.
     */
    public static final String[] formControls = {"","单行文本","多行文本","单选","多选","一级下拉框","省市联动下拉框","上传图片","上传附件","日期控件（年月日）","时间控件（时分秒）","出生年月"};

    /**
     * Rule keys are plain lowercase strings; nothing in this class compares validationRule with
     * them.
     */
    public static final String Rule_mobile = "mobile";
    public static final String Rule_number = "number";
    public static final String Rule_letter = "letter";//字母
    public static final String Rule_chinese = "chinese";//汉字
    public static final String Rule_email= "email";
    private String commitData;

    private String fieldName;

    private int mandatory;
    /**
     * Defaults to 0, which is TYPE_NONE, until set. Mandatory, maxLength and minLength likewise
     * default to 0, and no check keeps minLength at or below maxLength.
     */
    private int controlType;
    private int maxLength;
    private int minLength;
    private String markedWords;
    private String optional;

    private String validationRule;

    private String showName;

    private String fieldNameValue;

    public String getCommitData() {
        return commitData;
    }

    public int getControlType() {
        return controlType;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldNameValue() {
        return fieldNameValue;
    }

    public int getMandatory() {
        return mandatory;
    }

    public String getMarkedWords() {
        return markedWords;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getMinLength() {
        return minLength;
    }

    public String getOptional() {
        return optional;
    }

    public String getShowName() {
        return showName;
    }

    public String getValidationRule() {
        return validationRule;
    }

    public void setCommitData(String commitData) {
        this.commitData = commitData;
    }

    public void setControlType(int controlType) {
        this.controlType = controlType;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setFieldNameValue(String fieldNameValue) {
        this.fieldNameValue = fieldNameValue;
    }

    public void setMandatory(int mandatory) {
        this.mandatory = mandatory;
    }

    public void setMarkedWords(String markedWords) {
        this.markedWords = markedWords;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public void setOptional(String optional) {
        this.optional = optional;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setValidationRule(String validationRule) {
        this.validationRule = validationRule;
    }
}
