/*
 * A certificate entry made of two strings, a name and a start value, that can be built in one call
 * or filled in later through setters.
 */
package com.valtador.app.bean.center.mycv;

import java.io.Serializable;

public class CertVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String certname;
    private String certstart;

    /**
     * Arguments come start first, then name, which is the reverse of the field order, so new
     * CertVo("a", "b") stores "a" as certstart and "b" as certname.
     */
    public CertVo(String start, String name) {
        certstart = start;
        certname = name;
    }

    /**
     * Declaring the two-argument constructor removes Java's default one, so this empty constructor
     * is what allows creating the object first and filling it through setters.
     */
    public CertVo() {
    }

    public String getCertname() {
        return this.certname;
    }

    public String getCertstart() {
        return this.certstart;
    }


    public void setCertname(String certname) {
        this.certname = certname;
    }

    public void setCertstart(String certstart) {
        this.certstart = certstart;
    }
}
