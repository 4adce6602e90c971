/*
 * Holds the summary values of one quiz as Serializable fields with typed numbers: counts and ids
 * are ints and prices are doubles, while discount dates and image paths stay text. Getters come
 * first and setters after, each reading or writing one field without checks.
 */
package com.valtador.app.bean.assessment;

import java.io.Serializable;

public class AppQuizBeanVo implements Serializable {
    /**
     * A fixed serialVersionUID means Java does not derive one from the fields, so adding a field
     * keeps older serialized forms readable, with the new field left at its default.
     */
    private static final long serialVersionUID = 1L;

    private int assessCount;
    private String discountBegin;
    private String discountEnd;
    /**
     * Doubles default to 0.0, so an unset discountPrice cannot be told from a real zero; binary
     * doubles also hold values such as 0.1 only approximately, so sums of prices can drift in the
     * last digits.
     */
    private double discountPrice;
    private String expres;
    /**
     * An int here, where the assess package keeps the field of the same name as text.
     */
    private int free;
    private int id;
    private double lastPrice;
    private String logo;
    private String mobileLogo;//手机图片
    private String name;
    private double price;
    /**
     * pvCount, sharedCount and usedCount are independent ints starting at 0; nothing here keeps
     * them consistent with each other or with assessCount.
     */
    private int pvCount;
    private int quizTypeId;
    private int sharedCount;
    private int usedCount;

    public int getAssessCount() {
        return assessCount;
    }

    public String getDiscountBegin() {
        return discountBegin;
    }

    public String getDiscountEnd() {
        return discountEnd;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public String getExpres() {
        return expres;
    }

    public int getFree() {
        return free;
    }

    public int getId() {
        return id;
    }

    public double getLastPrice() {
        return lastPrice;
    }

    public String getLogo() {
        return logo;
    }

    public String getMobileLogo() {
        return mobileLogo;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public int getPvCount() {
        return pvCount;
    }

    public int getQuizTypeId() {
        return quizTypeId;
    }

    public int getSharedCount() {
        return sharedCount;
    }

    public int getUsedCount() {
        return usedCount;
    }

    public void setAssessCount(int  assessCount) {
        this.assessCount = assessCount;
    }

    public void setDiscountBegin(String discountBegin) {
        this.discountBegin = discountBegin;
    }

    public void setDiscountEnd(String discountEnd) {
        this.discountEnd = discountEnd;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setExpres(String expres) {
        this.expres = expres;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastPrice(double lastPrice) {
        this.lastPrice = lastPrice;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMobileLogo(String mobileLogo) {
        this.mobileLogo = mobileLogo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPvCount(int pvCount) {
        this.pvCount = pvCount;
    }

    public void setQuizTypeId(int quizTypeId) {
        this.quizTypeId = quizTypeId;
    }

    public void setSharedCount(int sharedCount) {
        this.sharedCount = sharedCount;
    }

    public void setUsedCount(int usedCount) {
        this.usedCount = usedCount;
    }
}
