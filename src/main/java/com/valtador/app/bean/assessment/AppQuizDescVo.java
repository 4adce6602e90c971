/*
 * Holds the full description of one quiz as Serializable fields. It repeats every field of
 * AppQuizBeanVo except expres and adds deleteFlag, desc, problems, quizTypeName, state, tcode and
 * trule, though it does not inherit from that class. Numbers are ints and doubles rather than
 * text, getters come first and setters after, and no method checks or derives a value.
 */
package com.valtador.app.bean.assessment;

import java.io.Serializable;

public class AppQuizDescVo implements Serializable {
    /**
     * Fixed at 1L, so serialized forms stay readable after fields are added, but retyping a field,
     * such as state from int to String, makes older streams incompatible.
     */
    private static final long serialVersionUID = 1L;

    private int assessCount;
    /**
     * deleteFlag and state are ints defaulting to 0, whereas the assess package stores both as
     * text, so values crossing between the two models need conversion.
     */
    private int deleteFlag;
    private String desc;
    private String discountBegin;
    private String discountEnd;
    /**
     * discountPrice, lastPrice and price are separate doubles; nothing here picks which one
     * applies, and any unset one reads as 0.0.
     */
    private double discountPrice;
    private int free;
    private int id;
    private double lastPrice;
    private String logo;//PC图片
    private String mobileLogo;//手机图片
    private String name;
    private double price;
    /**
     * An int count defaulting to 0; the assess package keeps problems as a String.
     */
    private int problems;
    private int pvCount;
    private int quizTypeId;
    /**
     * Stored next to quizTypeId but not looked up from it; setting one leaves the other unchanged.
     */
    private String quizTypeName;
    private int sharedCount;
    private int state;
    /**
     * tcode and trule are plain strings with no format enforced here.
     */
    private String tcode;
    private String trule;
    private int usedCount;

    public int getAssessCount() {
        return assessCount;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public String getDesc() {
        return desc;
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

    public int getProblems() {
        return problems;
    }

    public int getPvCount() {
        return pvCount;
    }

    public int getQuizTypeId() {
        return quizTypeId;
    }

    public String getQuizTypeName() {
        return quizTypeName;
    }

    public int getSharedCount() {
        return sharedCount;
    }

    public int getState() {
        return state;
    }

    public String getTcode() {
        return tcode;
    }

    public String getTrule() {
        return trule;
    }

    public int getUsedCount() {
        return usedCount;
    }

    public void setAssessCount(int assessCount) {
        this.assessCount = assessCount;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public void setProblems(int problems) {
        this.problems = problems;
    }

    public void setPvCount(int pvCount) {
        this.pvCount = pvCount;
    }

    public void setQuizTypeId(int quizTypeId) {
        this.quizTypeId = quizTypeId;
    }

    public void setQuizTypeName(String quizTypeName) {
        this.quizTypeName = quizTypeName;
    }

    public void setSharedCount(int sharedCount) {
        this.sharedCount = sharedCount;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTcode(String tcode) {
        this.tcode = tcode;
    }

    public void setTrule(String trule) {
        this.trule = trule;
    }

    public void setUsedCount(int usedCount) {
        this.usedCount = usedCount;
    }
}
