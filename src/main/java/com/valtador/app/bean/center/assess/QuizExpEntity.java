/*
 * Pairs a list of QuizExpVo items with a PageEntity, each stored by reference as set.
 */
package com.valtador.app.bean.center.assess;

import com.valtador.app.bean.common.PageEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 职业测评 - 测评报告实体
 */
public class QuizExpEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null on a fresh instance rather than an empty list. The setter keeps the caller's list, not
     * a copy.
     */
    private List<QuizExpVo> quizExpList;
    private PageEntity page;

    public PageEntity getPage() {
        return page;
    }

    public List<QuizExpVo> getQuizExpList() {
        return quizExpList;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }

    public void setQuizExpList(List<QuizExpVo> quizExpList) {
        this.quizExpList = quizExpList;
    }
}
