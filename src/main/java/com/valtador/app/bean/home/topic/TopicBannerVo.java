/*
 * Describes one banner with a long id, a title, full and preview image addresses, an int banner
 * type, a long course id and a string banner URL. It matches AppIndexBannerVo except that
 * bannerType, courseId and bannerUrl take the place of contentType and contentId. It declares no
 * serialVersionUID, so its stream id is computed from the class shape.
 */
package com.valtador.app.bean.home.topic;

import java.io.Serializable;

/**
 * app轮播图信息类
 */
public class TopicBannerVo implements Serializable {
    private long id;    // 轮播图id主键
    private String title;    // 标题
    private String imagesUrl;    // 原图url
    private String previewUrl;    // 缩略图url
    private int bannerType;    // banner类型
    /**
     * Like id, this is a long, so an unset course reads 0, not null.
     */
    private long courseId;    // 课程id
    private String bannerUrl;    // banner URL

    public TopicBannerVo() {
    }

    /**
     * Sets only imagesUrl, so id, bannerType and courseId read 0 and the other strings read null
     * until their setters run.
     */
    public TopicBannerVo(String imagesUrl) {
        this.imagesUrl = imagesUrl;
    }

    public int getBannerType() {
        return bannerType;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public long getCourseId() {
        return courseId;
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

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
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
