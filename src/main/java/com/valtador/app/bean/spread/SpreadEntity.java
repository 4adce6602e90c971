/*
 * Aggregates what a promotion screen shows for one promoter: the ActChannel, the user and integral
 * objects, four float award totals, order and register counts, a QR link, and share title,
 * description, icon, picture and URL strings. It computes nothing itself. Every value is stored as
 * given, and nested objects are held by reference.
 */
package com.valtador.app.bean.spread;

import com.valtador.app.bean.common.AppUserVo;
import com.valtador.app.bean.jifen.UserIntegral;

import java.io.Serializable;

public class SpreadEntity implements Serializable {

    /**
     * The setter stores the reference as passed, so later changes to that ActChannel object are
     * seen through this entity.
     */
    private ActChannel actChannel;
    private AppUserVo appUserVo;
    /**
     * The four award fields are floats with default 0.0f, and they hold only the nearest binary
     * value, so 0.1f is not stored exactly.
     */
    private float braward;
    private float byaward;
    private float dsaward;
    private float ljaward;
    /**
     * Set directly rather than counted from SpreadOrder objects, so it may not match any list the
     * caller holds.
     */
    private int orderCount;
    /**
     * Stored without any check that it is a well-formed link.
     */
    private String promoterQRlink;
    private int registerCount;
    /**
     * Each share field is independent and stays null until its own setter runs.
     */
    private String shareDesc;
    private String shareIcon;
    private String sharePic;
    private String shareTitle;
    private String shareUrl;
    private UserIntegral userIntegral;

    public ActChannel getActChannel() {
        return actChannel;
    }

    public AppUserVo getAppUserVo() {
        return appUserVo;
    }

    public float getBraward() {
        return braward;
    }

    public float getByaward() {
        return byaward;
    }

    public float getDsaward() {
        return dsaward;
    }

    public float getLjaward() {
        return ljaward;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public String getPromoterQRlink() {
        return promoterQRlink;
    }

    public int getRegisterCount() {
        return registerCount;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public String getSharePic() {
        return sharePic;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public UserIntegral getUserIntegral() {
        return userIntegral;
    }

    public void setActChannel(ActChannel actChannel) {
        this.actChannel = actChannel;
    }

    public void setAppUserVo(AppUserVo appUserVo) {
        this.appUserVo = appUserVo;
    }

    public void setBraward(float braward) {
        this.braward = braward;
    }

    public void setByaward(float byaward) {
        this.byaward = byaward;
    }

    public void setDsaward(float dsaward) {
        this.dsaward = dsaward;
    }

    public void setLjaward(float ljaward) {
        this.ljaward = ljaward;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public void setPromoterQRlink(String promoterQRlink) {
        this.promoterQRlink = promoterQRlink;
    }

    public void setRegisterCount(int registerCount) {
        this.registerCount = registerCount;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setUserIntegral(UserIntegral userIntegral) {
        this.userIntegral = userIntegral;
    }
}
