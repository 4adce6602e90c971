/*
 * A mutable pair of honor name and time, both strings with getters and setters; time is kept as
 * text with no format enforced.
 */
package com.valtador.app.bean.center.mycv;

import java.io.Serializable;

/**
 * 校内荣誉
 */
public class HonorVo implements Serializable {
    private String name;
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
