/*
 * Describes one job fair: its id, title, date, address, a page-view count and body content. These
 * are held as plain fields with getters, setters and two constructors.
 */
package com.valtador.app.bean.job;

import java.io.Serializable;

public class JobfairEntity implements Serializable {
    private int id;
    private String title;
    /**
     * Kept as a String and never parsed, so whatever date format arrives is stored as is and
     * cannot be compared or sorted as a date here.
     */
    private String holdDate;
    private String holdAddress;
    private int pvCount;
    private String content;

    public JobfairEntity() {
    }

    public String getContent() {
        return content;
    }

    public String getHoldAddress() {
        return holdAddress;
    }

    public String getHoldDate() {
        return holdDate;
    }

    public int getId() {
        return id;
    }

    public int getPvCount() {
        return pvCount;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHoldAddress(String holdAddress) {
        this.holdAddress = holdAddress;
    }

    public void setHoldDate(String holdDate) {
        this.holdDate = holdDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPvCount(int pvCount) {
        this.pvCount = pvCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sets all six fields; the no-argument constructor leaves them at 0 or null instead.
     */
    public JobfairEntity(int id, String title, String holdDate, String holdAddress, int pvCount, String content) {
        this.id = id;
        this.title = title;
        this.holdDate = holdDate;
        this.holdAddress = holdAddress;
        this.pvCount = pvCount;
        this.content = content;
    }
}
