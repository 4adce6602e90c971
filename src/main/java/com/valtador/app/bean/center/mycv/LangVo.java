/*
 * A language entry of three strings, name, listion and write, each filled only through its setter.
 */
package com.valtador.app.bean.center.mycv;

import java.io.Serializable;

public class LangVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String listion;
    private String name;

    public LangVo() {

    }

    public String getListion() {
        return this.listion;
    }

    public String getName() {
        return this.name;
    }

    public String getWrite() {
        return this.write;
    }

    public void setListion(String listion) {
        this.listion = listion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWrite(String write) {
        this.write = write;
    }

    /**
     * Declared after the accessors, yet null before any setter runs, just like the other two
     * fields.
     */
    private String write;

}
