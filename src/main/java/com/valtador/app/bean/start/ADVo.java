/*
 * Holds one record as plain mutable state: a numeric id, a content id, a title, an image URL
 * string, int codes for content type and media type, a sort value and a long waiting time. Each
 * value is read and written through its own getter and setter with no checks or conversions. The
 * class is Serializable, so an instance can be passed through Java serialization as a whole.
 */
package com.valtador.app.bean.start;

import java.io.Serializable;

public class ADVo implements Serializable {
    /**
     * String fields stay null and int fields stay 0 until set; every setter accepts any value,
     * including null or negative numbers.
     */
    private String contentId;
    private int contentType;
    private int id;
    private String imagesUrl;
    private int mediaType;
    private int sort;
    private String title;
    /**
     * Starts at 0, the same value an unset long would hold, so an instance whose setter is never
     * called reports a waiting time of 0.
     */
    private long waitingTime = 0;

    public String getContentId() {
        return this.contentId;
    }

    public int getContentType() {
        return this.contentType;
    }

    public int getId() {
        return this.id;
    }

    public String getImagesUrl() {
        return this.imagesUrl;
    }

    public int getMediaType() {
        return this.mediaType;
    }

    public int getSort() {
        return this.sort;
    }

    public String getTitle() {
        return this.title;
    }

    public long getWaitingTime() {
        return this.waitingTime;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImagesUrl(String imagesUrl) {
        this.imagesUrl = imagesUrl;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWaitingTime(long waitingTime) {
        this.waitingTime = waitingTime;
    }
}
