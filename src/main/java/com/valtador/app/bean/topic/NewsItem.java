/*
 * Carries one item's text, author, category, click count, picture and two timestamps as plain
 * fields with getters and setters. Nothing is computed, parsed or validated: each setter stores
 * its argument and each getter returns it unchanged. Unset strings read as null and unset numbers
 * as 0. The class is Serializable so it can pass through Java serialization as one object.
 */
package com.valtador.app.bean.topic;

import java.io.Serializable;

public class NewsItem implements Serializable {
    private String author = null;
    /**
     * classifyId and classifyName are set independently; nothing keeps the id and the name
     * matching each other.
     */
    private int classifyId = 0;
    private String classifyName = null;
    /**
     * An int with no range check, so the setter accepts negative counts and a default 0 cannot be
     * told apart from an explicit 0.
     */
    private int clickTimes = 0;
    /**
     * Both timestamps are held as raw strings; no format is imposed and nothing checks that
     * updateTime comes after createTime.
     */
    private String createTime = null;
    private String description = null;
    /**
     * A long, unlike the int classifyId, so it can hold ids beyond the int range.
     */
    private long id = 0;
    private String meta = null;
    private String picture = null;
    private String title = null;
    private String updateTime = null;

    public String getAuthor() {
        return this.author;
    }

    public int getClassifyId() {
        return this.classifyId;
    }

    public String getClassifyName() {
        return this.classifyName;
    }

    public int getClickTimes() {
        return this.clickTimes;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getDescription() {
        return this.description;
    }

    public long getId() {
        return this.id;
    }

    public String getMeta() {
        return this.meta;
    }

    public String getPicture() {
        return this.picture;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public void setClickTimes(int clickTimes) {
        this.clickTimes = clickTimes;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
