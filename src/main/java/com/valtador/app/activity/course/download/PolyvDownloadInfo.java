/*
 * Holds one downloadable video's fields (id, speed, duration, size, bitrate, title), the UI state
 * the download screens keep (a selection flag, a status text and progress counters) and course
 * fields copied from a course detail, and implements Serializable. getDownloadInfo is the factory:
 * it builds the video part through the five-argument constructor, then, if a course entity is
 * given, fills the course part through set(). That call also overwrites the title with the course
 * name. Everything else is plain getters and setters with no checks.
 */
package com.valtador.app.activity.course.download;

import com.valtador.app.bean.course.CourseDetailEntity;

import java.io.Serializable;

public class PolyvDownloadInfo implements Serializable {
    private String vid;
    private String speed;
    private String duration;
    private long filesize;
    private int bitrate;
    private String title;
    /*
     配置页：true为选择中，false为未选择
     */
    private boolean extra_isSelect = false;
    /*
    下载列表页：状态
     */
    private String status = "等待下载";

    /*
    下载列表页：进度
     */
    private long total;
    /**
     * Both counters start at 0 and change only through setTotal and setPercent; nothing here
     * relates them or keeps percent within a range.
     */
    private long percent;
    /*
    点我看课；并隐藏：课程详情中获取到的课程信息
     */
    private String mobileLogo;
    private String courseId;
    private String courseName;
    private String courseViewcount;
    private String level;
    private String tnum;
    private String currentPrice;

    /**
     * Leaves every String field null except status, which keeps its default text, and leaves the
     * selection flag false.
     */
    public PolyvDownloadInfo() {
    }

    /**
     * With a null entity only the video fields are set, so the course fields stay null. Otherwise
     * the course id and price come from the entity through String.valueOf, but the name comes from
     * downloadInfo.getName(). View count, level and tnum are fixed to "0". The title passed to the
     * constructor is replaced by that name inside set().
     */
    public static PolyvDownloadInfo getDownloadInfo(CourseDownloadInfo downloadInfo, CourseDetailEntity entity) {

        PolyvDownloadInfo info = new PolyvDownloadInfo(downloadInfo.getVid(), downloadInfo.getDuration(), downloadInfo.getFileSize(), downloadInfo.getBitrate(), downloadInfo.getTitle());
        if (entity == null) {
            return info;
        }
        info.set(String.valueOf(entity.getId()), entity.getMobileLogo(), downloadInfo.getName(), "0", "0", "0", String
                .valueOf(entity.getCurrentprice()));
        return info;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCourseViewcount() {
        return courseViewcount;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public String getDuration() {
        return duration;
    }

    public long getFilesize() {
        return filesize;
    }

    public String getLevel() {
        return level;
    }

    public String getMobileLogo() {
        return mobileLogo;
    }

    public long getPercent() {
        return percent;
    }

    public String getSpeed() {
        return speed;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getTnum() {
        return tnum;
    }

    public long getTotal() {
        return total;
    }

    public String getVid() {
        return vid;
    }

    /**
     * The getter keeps the field's underscore name, as the setter does.
     */
    public boolean isExtra_isSelect() {
        return extra_isSelect;
    }

    /**
     * Title and courseName both receive courseName, so any earlier title is lost. For example,
     * after getDownloadInfo the title equals downloadInfo.getName(), not downloadInfo.getTitle().
     */
    public void set(String courseId, String mobileLogo, String courseName, String courseViewcount, String level, String tnum, String currentPrice) {
        this.courseId = courseId;
        this.mobileLogo = mobileLogo;
        this.title = courseName;
        this.courseName = courseName;
        this.courseViewcount = courseViewcount;
        this.level = level;
        this.tnum = tnum;
        this.currentPrice = currentPrice;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseViewcount(String courseViewcount) {
        this.courseViewcount = courseViewcount;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setExtra_isSelect(boolean extra_isSelect) {
        this.extra_isSelect = extra_isSelect;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMobileLogo(String mobileLogo) {
        this.mobileLogo = mobileLogo;
    }

    public void setPercent(long percent) {
        this.percent = percent;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTnum(String tnum) {
        this.tnum = tnum;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    @Override
    public String toString() {
        // Only vid, duration, filesize and total are printed; the course fields, status and
        // percent are left out.
        return "DownloadInfo [vid=" + vid + ", duration=" + duration + ", filesize=" + filesize + ", total=" + total + "]";
    }

    /**
     * This int overload widens the value into the long field. A call with an int argument picks
     * this method, while a long argument picks the other overload; the stored value is the same
     * either way.
     */
    public void setFilesize(int filesize) {
        this.filesize = filesize;
    }

    /**
     * This is the only constructor that sets speed; the other two leave it null.
     */
    public PolyvDownloadInfo(String vid, String speed, String duration, long filesize, int bitrate) {
        this.vid = vid;
        this.speed = speed;
        this.duration = duration;
        this.filesize = filesize;
        this.bitrate = bitrate;
    }

    /**
     * Title and speed stay null here.
     */
    public PolyvDownloadInfo(String vid, String duration, long filesize, int bitrate) {
        this.vid = vid;
        this.duration = duration;
        this.filesize = filesize;
        this.bitrate = bitrate;
    }

    /**
     * getDownloadInfo uses this constructor, although set() may later overwrite the title.
     */
    public PolyvDownloadInfo(String vid, String duration, long filesize, int bitrate, String title) {
        this.vid = vid;
        this.duration = duration;
        this.filesize = filesize;
        this.bitrate = bitrate;
        this.title = title;
    }
}
