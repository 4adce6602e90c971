/*
 * A single skill entry of three strings, skill, using and time, created either all at once or
 * empty and then filled through setters.
 */
package com.valtador.app.bean.center.mycv;

import java.io.Serializable;

public class ITSkillVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String skill;
    private String using;
    private String time;

    /**
     * The second argument, named used, is stored in the using field, so arguments go skill, using,
     * time in that order.
     */
    public ITSkillVo(String skill, String used, String time) {
        this.skill = skill;
        this.using = used;
        this.time = time;
    }

    public ITSkillVo() {
    }

    public String getSkill() {
        return this.skill;
    }

    public String getTime() {
        return this.time;
    }

    public String getUsing() {
        return this.using;
    }


    public void setSkill(String skill) {
        this.skill = skill;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUsing(String using) {
        this.using = using;
    }

}
