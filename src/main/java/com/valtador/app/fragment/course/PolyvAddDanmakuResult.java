/*
 * Holds the reply to a request that adds a danmaku: a status string, an integer code, a message
 * and a nested Data object describing the stored item. Every field is reached through a plain
 * getter and setter pair. @Keep stops code shrinking from removing or renaming the class.
 */
package com.valtador.app.fragment.course;

import android.support.annotation.Keep;

/**
 * 描述:添加弹幕 result
 */

@Keep
public class PolyvAddDanmakuResult {

    /**
     * Text status of the reply; stays null until setStatus is called.
     */
    private String status;

    /**
     * Numeric result code; it reads 0 until setCode assigns a value, so 0 cannot be told apart
     * from "never set".
     */
    private int code;

    private String message;

    /**
     * Payload of the reply; getData returns null until setData runs, so callers should check it
     * before reading any Data field.
     */
    private Data data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Describes one danmaku entry as returned with the reply, with one getter and setter per
     * field.
     */
    public static class Data {
        /**
         * Primitive id that defaults to 0 when it is not set.
         */
        private int id;
        private String cid;
        private String videoId;
        private String checkId;
        private String fontSize;
        private String fontMode;
        private String time;
        private String poolType;
        /**
         * Kept as a long, unlike the int id, so it can hold values beyond the int range.
         */
        private long userId;
        /**
         * Declared as Object, as is color, so any value shape fits; readers must test the runtime
         * type before casting.
         */
        private Object content;
        private Object color;
        private String visibility;
        private String timeFk;
        private String extra;

        public void setId(int id) {
            this.id = id;
        }

        public String getTime() {
            return time;
        }

        public String getFontMode() {
            return fontMode;
        }

        public int getId() {
            return id;
        }

        public String getCheckId() {
            return checkId;
        }

        public String getVisibility() {
            return visibility;
        }

        public void setFontSize(String fontSize) {
            this.fontSize = fontSize;
        }

        public Object getColor() {
            return color;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public long getUserId() {
            return userId;
        }

        public String getTimeFk() {
            return timeFk;
        }

        public String getVideoId() {
            return videoId;
        }

        public String getCid() {
            return cid;
        }

        public String getPoolType() {
            return poolType;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setFontMode(String fontMode) {
            this.fontMode = fontMode;
        }

        public void setCheckId(String checkId) {
            this.checkId = checkId;
        }

        public void setVisibility(String visibility) {
            this.visibility = visibility;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public String getExtra() {
            return extra;
        }

        public void setTimeFk(String timeFk) {
            this.timeFk = timeFk;
        }

        public Object getContent() {
            return content;
        }

        public String getFontSize() {
            return fontSize;
        }

        public void setPoolType(String poolType) {
            this.poolType = poolType;
        }

        public void setContent(Object content) {
            this.content = content;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public void setColor(Object color) {
            this.color = color;
        }
    }

}
