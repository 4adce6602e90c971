/*
 * Holds the details and download state of one course video, and carries them between Android
 * components as a Parcelable. Objects are built by hand through one of the constructors or the
 * setters, or rebuilt from a Parcel by CREATOR, which calls the Parcel constructor. That
 * constructor must read values in exactly the order writeToParcel writes them. The selection flag,
 * the downloaded flag and the group exist only in memory and are not parceled.
 */
package com.valtador.app.activity.course.download;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseDownloadInfo implements Parcelable {

    /**
     * Android finds this static CREATOR field by name when it rebuilds the object.
     * createFromParcel hands the Parcel to the Parcel constructor, and newArray returns an array
     * of the requested size filled with nulls.
     */
    public static final Creator<CourseDownloadInfo> CREATOR = new Creator<CourseDownloadInfo>() {
        @Override
        public CourseDownloadInfo createFromParcel(Parcel source) {
            return new CourseDownloadInfo(source);
        }

        @Override
        public CourseDownloadInfo[] newArray(int size) {
            return new CourseDownloadInfo[size];
        }
    };

    //下载控件的选择状态
    private boolean selected = false;
    /**
     * writeToParcel writes neither this flag nor selected nor group, so a copy rebuilt through
     * CREATOR starts with false, false and 0 for these three.
     */
    private boolean downloaded = false;
    private String kpointId;
    /**
     * 视频类型
     */
    private String videoType = "BOLI";
    /**
     * 视频的vid
     */
    private String vid;

    /**
     * 视频的长度
     */
    private String duration;

    /**
     * 视频的文件大小
     */
    private long fileSize;// 大小

    /**
     * Starts at 3 unless setBitrate or a constructor changes it. Both argument constructors always
     * overwrite it with the value passed in.
     */
    private int bitrate = 3;// 下载清晰度

    private int status = 0; // 为1时锁定，不可选择下载

    /**
     * Set only through setGroup and never parceled or printed by toString.
     */
    private int group;

    /**
     * Kept as an int, while percent is a long; writeToParcel writes the two separately.
     */
    private int progress;

    private String title;
    private long percent; // 已下载百分比
    private long total; // 总大小
    private String name; // 名称
    private String formatDuration;
    private String formatFileSize;
    private int flag;

    public CourseDownloadInfo() {
    }

    /**
     * Returns the same object held in the static CREATOR field.
     */
    public static Creator<CourseDownloadInfo> getCreator() {
        return CREATOR;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setKpointId(String kpointId) {
        this.kpointId = kpointId;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public int getProgress() {
        return progress;
    }

    public String getKpointId() {
        return kpointId;
    }

    public String getName() {
        return name;
    }

    public long getPercent() {
        return percent;
    }

    public String getTitle() {
        return title;
    }

    public long getTotal() {
        return total;
    }

    public String getVid() {
        return vid;
    }

    public String getVideoType() {
        return videoType;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    @Override
    public String toString() {
        // Leaves out selected, downloaded, status, progress and group, so two objects that differ
        // only in those fields print the same text.
        return "DownloadInfo [ \nkpointId = " + kpointId + "\n" + "videotype = " + videoType + "\n" + "vid = " + vid + "\n" + "title = " + title + "\n" + "duration = " + duration + "\n" + "filesize = " + fileSize + "\n" + "bitrate = " + bitrate + "\n" + "percent = " + percent + "\n" + "total = " + total + "\n" + "name = " + name + "\n" + "format_duration = " + formatDuration + "\n" + "format_filesize = " + formatFileSize + "\n" + "flag = " + flag + "\n]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor depends on this order: fifteen strings, longs and ints, written
        // one after another. Adding, dropping or moving a write here without the same change there
        // shifts every later read. For example, swapping fileSize and bitrate would make the
        // reader take an int where a long was written, which corrupts every field after it.
        dest.writeString(this.kpointId);
        dest.writeString(this.videoType);
        dest.writeString(this.vid);
        dest.writeString(this.title);
        dest.writeString(this.duration);
        dest.writeLong(this.fileSize);
        dest.writeInt(this.bitrate);
        dest.writeInt(this.status);
        dest.writeInt(this.progress);
        dest.writeLong(this.percent);
        dest.writeLong(this.total);
        dest.writeString(this.name);
        dest.writeString(this.formatDuration);
        dest.writeString(this.formatFileSize);
        dest.writeInt(this.flag);
    }

    public int getStatus() {
        return status;
    }

    public int getGroup() {
        return group;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public String getDuration() {
        return duration;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getFlag() {
        return flag;
    }

    public String getFormatDuration() {
        return formatDuration;
    }

    public String getFormatFileSize() {
        return formatFileSize;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setPercent(long percent) {
        this.percent = percent;
    }

    public void setFormatFileSize(String formatFileSize) {
        this.formatFileSize = formatFileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFormatDuration(String formatDuration) {
        this.formatDuration = formatDuration;
    }

    /**
     * Leaves kpointId null and videoType at its default. status, progress, percent and total stay
     * 0.
     */
    public CourseDownloadInfo(String vid, String title, String duration, long filesize,
                              int bitrate, String name, String format_duration, String format_filesize, int flag) {
        super();

        this.vid = vid;
        this.title = title;
        this.duration = duration;
        this.fileSize = filesize;
        this.bitrate = bitrate;
        this.name = name;
        this.formatDuration = format_duration;
        this.formatFileSize = format_filesize;
        this.flag = flag;
    }


    /**
     * Same as the nine-argument constructor, but it also sets kpointId and videoType. Passing a
     * null videoType replaces the default with null.
     */
    public CourseDownloadInfo(String kpointId, String videoType, String vid, String title, String duration, long filesize, int bitrate, String name, String format_duration, String format_filesize, int flag) {
        this.kpointId = kpointId;
        this.videoType = videoType;
        this.vid = vid;
        this.title = title;
        this.duration = duration;
        this.fileSize = filesize;
        this.bitrate = bitrate;
        this.name = name;
        this.formatDuration = format_duration;
        this.formatFileSize = format_filesize;
        this.flag = flag;
    }

    /**
     * Reads the values back in writeToParcel's order. A string that was written as null is read
     * back as null.
     */
    public CourseDownloadInfo(Parcel source) {
        this.kpointId = source.readString();
        this.videoType = source.readString();
        this.vid = source.readString();
        this.title = source.readString();
        this.duration = source.readString();
        this.fileSize = source.readLong();
        this.bitrate = source.readInt();
        this.status = source.readInt();
        this.progress = source.readInt();
        this.percent = source.readLong();
        this.total = source.readLong();
        this.name = source.readString();
        this.formatDuration = source.readString();
        this.formatFileSize = source.readString();
        this.flag = source.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the parceled values is a file descriptor.
        return 0;
    }
}
