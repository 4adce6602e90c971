/*
 * Carries the detail values of one training item as plain Serializable fields, each read and
 * written by its own getter and setter with no validation.
 */
package com.valtador.app.bean.activity.school;

import java.io.Serializable;

public class TrainDesVo implements Serializable {

    private int buyType;
    /**
     * Stored separately from id; setting one never changes the other.
     */
    private int classId;
    private String content;
    private int id;
    private String mobileLogo;
    private String name;
    /**
     * Held as a float, unlike the text prices in this package's list beans, so a value such as
     * 19.9 is stored as the nearest float and prints as 19.899999618530273 once widened to double.
     */
    private float price;
    private String stuImg;
    private String title;

    public int getBuyType() {
        return buyType;
    }

    public void setBuyType(int buyType) {
        this.buyType = buyType;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMobileLogo() {
        return mobileLogo;
    }

    public void setMobileLogo(String mobileLogo) {
        this.mobileLogo = mobileLogo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getStuImg() {
        return stuImg;
    }

    public void setStuImg(String stuImg) {
        this.stuImg = stuImg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
