/*
 * Describes one banner image with a long id, a title, full and preview image addresses, an int
 * content type and a string content id. The one-argument constructor fills only the full image
 * address, which leaves id and contentType at 0 and the other strings null.
 */
package com.valtador.app.bean.home;

import java.io.Serializable;

/**
 * app轮播图信息类
 */
public class AppIndexBannerVo implements Serializable {
    /**
     * A fixed serialVersionUID keeps the stream id at 1 after members change. Without it the id
     * would be computed from the class shape, and a field change would make older streams fail to
     * match.
     */
    private static final long serialVersionUID = 1L;
    private long id;    // 轮播图id主键
    private String title;    // 标题
    private String imagesUrl;    // 原图url
    private String previewUrl;    // 缩略图url
    private int contentType;    // banner类型
    /**
     * Unlike id, which is a long, this key is a String, so comparing the two needs a conversion.
     */
    private String contentId;    // 内容主键id

    public AppIndexBannerVo() {
    }

    public AppIndexBannerVo(String imagesUrl) {
        this.imagesUrl = imagesUrl;
    }

    public String getContentId() {
        return contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public long getId() {
        return id;
    }

    public String getImagesUrl() {
        return imagesUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImagesUrl(String imagesUrl) {
        this.imagesUrl = imagesUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
