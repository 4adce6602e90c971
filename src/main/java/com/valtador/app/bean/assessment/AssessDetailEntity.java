/*
 * Groups one AppQuizDescVo with a list of AppQuizBeanVo summaries and a list of AppQuizUserVo
 * entries, all null until set; it shares its simple name with the flat class in the assess
 * package.
 */
package com.valtador.app.bean.assessment;

import java.io.Serializable;
import java.util.List;

public class AssessDetailEntity implements Serializable {

    private AppQuizDescVo quizDesc;
    private List<AppQuizBeanVo> similarBeanList;
    private List<AppQuizUserVo> userList;

    public AppQuizDescVo getQuizDesc() {
        return quizDesc;
    }

    public void setQuizDesc(AppQuizDescVo quizDesc) {
        this.quizDesc = quizDesc;
    }

    public List<AppQuizBeanVo> getSimilarBeanList() {
        return similarBeanList;
    }

    /**
     * Keeps the caller's list reference, not a copy.
     */
    public void setSimilarBeanList(List<AppQuizBeanVo> similarBeanList) {
        this.similarBeanList = similarBeanList;
    }

    public List<AppQuizUserVo> getUserList() {
        return userList;
    }

    public void setUserList(List<AppQuizUserVo> userList) {
        this.userList = userList;
    }
}
