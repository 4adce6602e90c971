/*
 * Holds one training list row as plain Serializable fields with getters and setters and no logic;
 * like ClassListEntity, it keeps a selected flag beside the loaded values.
 */
package com.valtador.app.bean.activity.school;

import java.io.Serializable;

public class TrainListEntity implements Serializable {
    private String address;
    /**
     * Independent of id below; both ints default to 0 when never set.
     */
    private int classId;
    private String ctNames;
    private int id;
    private String mobileLogo;
    private String name;
    private String openTime;
    /**
     * An int count that defaults to 0, so a row whose count was never set cannot be told apart
     * from one set to 0.
     */
    private int pageBuycount;
    /**
     * Kept as text here, while TrainDesVo holds its price as a float, so moving a value between
     * the two needs explicit parsing or formatting.
     */
    private String price;
    private String typeStr;
    private boolean selected;//是否被选中

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getCtNames() {
        return ctNames;
    }

    public void setCtNames(String ctNames) {
        this.ctNames = ctNames;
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

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public int getPageBuycount() {
        return pageBuycount;
    }

    public void setPageBuycount(int pageBuycount) {
        this.pageBuycount = pageBuycount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
