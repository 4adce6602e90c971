/*
 * Holds the parts of a scanned QR code as three strings (type, content and extra message), all
 * null until their setters run; the type is meant to be compared with the public constants below.
 */
package com.valtador.app.bean.db;

import java.io.Serializable;

/**
 * 扫描二维码实体类
 */
public class QrcodeVo implements Serializable {
    private String ty;// 二维码类型；login：登陆二维码，job：招聘二维码；
    private String ct;// 二维码内容
    private String at;// 二维码内容附加消息
    /**
     * These are plain strings, so compare ty to them with equals; only the login value also has a
     * static getter.
     */
    public static final String TYPE_QRCODE_LOGIN = "login";
    public static final String TYPE_QRCODE_JOB = "job";

    public String getAt() {
        return at;
    }

    public String getCt() {
        return ct;
    }

    public String getTy() {
        return ty;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public void setTy(String ty) {
        this.ty = ty;
    }

    public static String getTypeQrcodeLogin() {
        return TYPE_QRCODE_LOGIN;
    }

}
