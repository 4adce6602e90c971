/*
 * Extends QuizExp with the strings logo, mobileLogo, quizName, quizDesc and quizTypeName plus a
 * boolean isCheck. One object thus carries both its own and the inherited fields through plain
 * accessors.
 */
package com.valtador.app.bean.center.assess;

import java.io.Serializable;

/**
 * 职业测评 - 测评报告实体
 */
public class QuizExpVo extends QuizExp implements Serializable {

    private static final long serialVersionUID = 1L;
    private String logo;
    private String mobileLogo;
    private String quizName;
    private String quizDesc;
    private String quizTypeName;

    /**
     * The accessors are isCheck and setCheck, so JavaBeans introspection sees a property named
     * check, while the field itself is named isCheck. A tool that reads fields and one that reads
     * accessors will therefore use different names.
     */
    private boolean isCheck = false;//是否选中

    public String getLogo() {
        return logo;
    }

    public String getMobileLogo() {
        return mobileLogo;
    }

    public String getQuizDesc() {
        return quizDesc;
    }

    public String getQuizName() {
        return quizName;
    }

    public String getQuizTypeName() {
        return quizTypeName;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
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

    public void setQuizName(String quizName) {
        this.quizName = quizName;
    }

    public void setQuizTypeName(String quizTypeName) {
        this.quizTypeName = quizTypeName;
    }
}
