/*
 * Pairs a PageEntity with the list of MyAssessEntity records; both start null with the no-argument
 * constructor.
 */
package com.valtador.app.bean.center.myassess;

import com.valtador.app.bean.common.PageEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 请求网络返回内容
 */

public class TotalEntity implements Serializable {
    private PageEntity page;
    private List<MyAssessEntity> quizExpList;

    public TotalEntity() {
    }

    public PageEntity getPage() {
        return page;
    }

    public List<MyAssessEntity> getQuizExpList() {
        return quizExpList;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }

    public void setQuizExpList(List<MyAssessEntity> quizExpList) {
        this.quizExpList = quizExpList;
    }

    /**
     * Stores both arguments as given, without copying the list, so later edits to the caller's
     * list show up in getQuizExpList.
     */
    public TotalEntity(PageEntity page, List<MyAssessEntity> quizExpList) {
        this.page = page;
        this.quizExpList = quizExpList;
    }
}
