/*
 * Holds one class entry's values as plain fields, each read and written through its own getter and
 * setter, with no checks or derived state. It is Serializable without a declared serialVersionUID,
 * so Java computes one from the class shape, and adding, removing or retyping a field changes it.
 */
package com.valtador.app.bean.activity.school;

import java.io.Serializable;

public class ClassListEntity implements Serializable {

    private int buyType;
    private String cityName;
    private String classType;
    /**
     * Price is kept as text, so any arithmetic or comparison needs the caller to parse it first.
     */
    private String currentPrice;
    private int id;
    private String mobileLogo;
    private String openTime;
    /**
     * Starts false on every new instance and changes only through setSelected.
     */
    private boolean selected;//是否被选中

    public int getBuyType() {
        return buyType;
    }

    public void setBuyType(int buyType) {
        this.buyType = buyType;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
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

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
