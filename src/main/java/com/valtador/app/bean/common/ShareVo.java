/*
 * Holds the content of one share action: an object id and Objective target, title, text, image,
 * site and link fields, plus a numeric share format. Most string getters fill in a fixed default
 * when their field is null and store it back, so those fields never read as null. objectId,
 * objective and shareImgPath have no default. The object can be built with either full
 * constructor, or with the no-argument one followed by setters; any defaulted field left null
 * falls back on its first read.
 */
package com.valtador.app.bean.common;

import com.valtador.app.bean.common.enumtype.Objective;

import java.io.Serializable;

public class ShareVo implements Serializable {
    /**
     * Public format code 1. The default format code 0 below is private, so outside code can only
     * name this value.
     */
    public static final int shareType_pic = 1;
    private static final int shareType_hy = 0;
    private String objectId = null;// 对象Id。
    private Objective objective = null;// 目标对象
    private String shareTitle = null;// 标题
    private String shareTitleUrl = null;// 标题网络链接
    private String shareText = null;//内容
    private String shareImgUrl = null;//图片网络链接
    private String shareImgPath = null;//图片本地路径
    private String shareSite = null;//站点名称
    private String shareSiteUrl = null;//网站链接
    private String shareUrl = null;//url 网络路径
    /**
     * Starts at 0 (shareType_hy). No constructor takes a type, so only setShareType changes it,
     * and it accepts any int.
     */
    private int shareType = shareType_hy;//分享格式
    private String shareWeiboTextUrl=null;   //微博作为文本格式分享时候要用到
    public ShareVo() {
    }

    public String getObjectId() {
        return objectId;
    }

    public Objective getObjective() {
        return objective;
    }

    /**
     * Unlike the other string getters, this one has no fallback, so it can return null.
     */
    public String getShareImgPath() {
        return shareImgPath;
    }

    /**
     * Lazy default: the first call on a null field writes the fixed image URL into the field and
     * returns it, so this getter changes state. A later setShareImgUrl(null) makes the next call
     * restore the default again.
     */
    public String getShareImgUrl() {
        if (shareImgUrl == null) {
            shareImgUrl = "https://www.learnhub.example/static/weixin/images/app_share.jpg";
        }
        return shareImgUrl;
    }

    public String getShareSite() {
        if (shareSite == null) {
            shareSite = "示例应用";
        }
        return shareSite;
    }

    public String getShareSiteUrl() {
        if (shareSiteUrl == null) {
            shareSiteUrl = "https://www.learnhub.example";
        }
        return shareSiteUrl;
    }

    public String getShareText() {
        if (shareText == null) {
            shareText = "示例应用";
        }
        return shareText;
    }

    public String getShareTitle() {

        if (shareTitle == null) {
            shareTitle = "示例应用";
        }
        return shareTitle;
    }

    public String getShareTitleUrl() {
        if (shareTitleUrl == null) {
            shareTitleUrl = "https://www.learnhub.example";
        }
        return shareTitleUrl;
    }

    public int getShareType() {
        return shareType;
    }

    public String getShareUrl() {
        if (shareUrl == null) {
            shareUrl = "https://www.learnhub.example";
        }
        return shareUrl;
    }

    /**
     * The default joins the same fixed name and site address used by the other defaults into one
     * string, separated by a space.
     */
    public String getShareWeiboTextUrl() {
        if (shareWeiboTextUrl == null) {
            shareWeiboTextUrl = "示例应用 https://www.learnhub.example";
        }
        return shareWeiboTextUrl;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setObjective(Objective objective) {
        this.objective = objective;
    }

    public void setShareImgPath(String shareImgPath) {
        this.shareImgPath = shareImgPath;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    public void setShareSite(String shareSite) {
        this.shareSite = shareSite;
    }

    public void setShareSiteUrl(String shareSiteUrl) {
        this.shareSiteUrl = shareSiteUrl;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareTitleUrl(String shareTitleUrl) {
        this.shareTitleUrl = shareTitleUrl;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShareWeiboTextUrl(String shareWeiboTextUrl) {
        this.shareWeiboTextUrl = shareWeiboTextUrl;
    }

    /**
     * Sets only six fields. Title URL, site, site URL, Weibo text and image path stay null, so all
     * but the image path fall back to defaults when read, and shareType stays 0.
     */
    public ShareVo(String objectId, Objective objective, String shareTitle, String shareText, String shareImgUrl, String shareUrl) {
        super();
        this.objectId = objectId;
        this.shareTitle = shareTitle;
        this.shareText = shareText;
        this.shareImgUrl = shareImgUrl;
        this.shareUrl = shareUrl;
        this.objective = objective;

    }


    /**
     * Takes every string field except shareImgPath. Nulls passed here still fall back to the
     * getter defaults on read.
     */
    public ShareVo(String objectId, Objective objective, String shareTitle, String shareTitleUrl, String shareText, String shareImgUrl, String shareSite, String shareSiteUrl, String shareUrl, String shareWeiboTextUrl) {
        super();
        this.objectId = objectId;
        this.objective = objective;
        this.shareTitle = shareTitle;
        this.shareTitleUrl = shareTitleUrl;
        this.shareText = shareText;
        this.shareImgUrl = shareImgUrl;
        this.shareSite = shareSite;
        this.shareSiteUrl = shareSiteUrl;
        this.shareUrl = shareUrl;
        this.shareWeiboTextUrl = shareWeiboTextUrl;
    }

}
