/*
 * Holds a name and value pair plus three key strings, each defaulting to null and exposed through
 * setters that store exactly what they are given.
 */
package com.valtador.app.bean.center.joinus;

import java.io.Serializable;

/**
 * 加入我们->更多社群
 */
public class MoreGroupVo implements Serializable {

    private String name = null;
    private String value = null;
    private String androidKey = null;
    private String iOSKey = null;
    private String webKey = null;




    public MoreGroupVo() {
    }


    public String getAndroidKey() {
        return androidKey;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getWebKey() {
        return webKey;
    }

    public String getiOSKey() {
        return iOSKey;
    }

    public void setAndroidKey(String androidKey) {
        this.androidKey = androidKey;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setWebKey(String webKey) {
        this.webKey = webKey;
    }

    public void setiOSKey(String iOSKey) {
        this.iOSKey = iOSKey;
    }

    /**
     * Sets only name and value, so androidKey, iOSKey and webKey stay null until their setters
     * run; for example new MoreGroupVo("a", "b") gives getWebKey() == null.
     */
    public MoreGroupVo(String name,String value) {
        this.name = name;
        this.value = value;
    }
}
