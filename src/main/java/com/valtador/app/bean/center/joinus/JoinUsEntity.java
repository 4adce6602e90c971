/*
 * Wraps one JoinUsVo, which stays null until setJoinUs is called; ResJoinUs reaches the contact
 * data through it.
 */
package com.valtador.app.bean.center.joinus;

import java.io.Serializable;

/**
 * 加入我们的实体类
 */
public class JoinUsEntity implements Serializable{
    private JoinUsVo joinUs = null;

    public JoinUsEntity() {

    }

    public JoinUsVo getJoinUs() {
        return joinUs;
    }

    public void setJoinUs(JoinUsVo joinUs) {
        this.joinUs = joinUs;
    }

}
