/*
 * Pairs one assess-package AssessDetailEntity with a list of history entries, each settable alone
 * or both together through the two-argument constructor.
 */
package com.valtador.app.bean.assess;

import java.io.Serializable;
import java.util.List;

public class TotalEntity implements Serializable {

    private AssessDetailEntity quizDesc;
    private List<AssessHistoryEntity> userList;

    public TotalEntity() {
    }

    public AssessDetailEntity getQuizDesc() {
        return quizDesc;
    }

    public void setQuizDesc(AssessDetailEntity quizDesc) {
        this.quizDesc = quizDesc;
    }

    public List<AssessHistoryEntity> getUserList() {
        return userList;
    }

    /**
     * Stores the given list reference itself, so later changes made through the caller's list show
     * up here.
     */
    public void setUserList(List<AssessHistoryEntity> userList) {
        this.userList = userList;
    }

    public TotalEntity(AssessDetailEntity quizDesc, List<AssessHistoryEntity> userList) {
        this.quizDesc = quizDesc;
        this.userList = userList;
    }
}
