/*
 * Holds app update details: a version string, a description, a download address and an int force
 * value. Two constructors exist, one with no arguments and one that fills the three string fields.
 */
package com.valtador.app.bean.home;

import java.io.Serializable;

/**
 * 新版本实体类
 */
public class ApkVersion implements Serializable {

    public ApkVersion(){

    }
    /**
     * The second argument, named version, is stored in versionDescribe, not in currentVersion.
     * Field initializers run before this body, so their null defaults are overwritten here.
     */
    public ApkVersion(String currentVersion, String version, String downloadUrl) {
        this.currentVersion = currentVersion;
        this.versionDescribe = version;
        this.downloadUrl = downloadUrl;
    }


    /* 版本号 */
    private String currentVersion = null;
    /* 版本描述 */
    private String versionDescribe = null;
    /* 下载地址 */
    private String downloadUrl = null;
    /**
     * Neither constructor sets this, so it stays 0 unless setForce is called.
     */
    private int force = 0;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getVersionDescribe() {
        return versionDescribe;
    }

    public void setVersionDescribe(String versionDescribe) {
        this.versionDescribe = versionDescribe;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }
}
