/*
 * A serializable record of four string fields, zzctx, zzstart, zzend and zw, with plain getters
 * and setters and no checks between the fields.
 */
package com.valtador.app.bean.center.mycv;

import java.io.Serializable;

public class DutyVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * All four fields start as null because no constructor sets them. The class neither parses
     * zzstart and zzend nor compares them, so their format and order are left to callers.
     */
    private String zzctx;
    private String zzstart;
    private String zzend;
    private String zw;

    public String getZw() {
        return zw;
    }

    public String getZzctx() {
        return zzctx;
    }

    public String getZzend() {
        return zzend;
    }

    public String getZzstart() {
        return zzstart;
    }

    public void setZw(String zw) {
        this.zw = zw;
    }

    public void setZzctx(String zzctx) {
        this.zzctx = zzctx;
    }

    public void setZzend(String zzend) {
        this.zzend = zzend;
    }

    public void setZzstart(String zzstart) {
        this.zzstart = zzstart;
    }
}
