/*
 * Holds the descriptive values of one assessment as Serializable fields, most of them text even
 * where they read as counts, prices or dates, with assessCount the only int. It can be built empty
 * and filled through setters, or filled at once through the 22-argument constructor at the end. It
 * shares its simple name with the container class in the assessment package, so the import decides
 * which shape a caller gets.
 */
package com.valtador.app.bean.assess;

import java.io.Serializable;

public class AssessDetailEntity implements Serializable {

    /**
     * The only numeric field, defaulting to 0, while the other counts below start as null text.
     */
    private int assessCount;
    private String buyType;
    private String deleteFlag;
    private String desc;
    /**
     * The discount's begin, end and price are independent strings; nothing here checks that begin
     * comes before end or that any of them parse.
     */
    private String discountBegin;
    private String discountEnd;
    private String discountPrice;
    private String free;
    /**
     * The identifier is text here, unlike the int ids in the assessment package beans.
     */
    private String id;
    private String lastPrice;
    private String logo;
    private String mobileLogo;
    private String name;
    private String pcUrl;
    private String price;
    private String problems;
    /**
     * Counts such as this are stored as text, so adding to them needs parsing first, and a null
     * means never set rather than zero.
     */
    private String pvCount;
    private String quizTypeId;
    private String quizTypeName;
    private String sharedCount;
    private String state;
    private String usedCount;

    /**
     * Leaves every String null and assessCount at 0, ready for setter-based filling.
     */
    public AssessDetailEntity() {
    }

    public int getAssessCount() {
        return assessCount;
    }

    public void setAssessCount(int assessCount) {
        this.assessCount = assessCount;
    }

    public String getBuyType() {
        return buyType;
    }

    public void setBuyType(String buyType) {
        this.buyType = buyType;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDiscountBegin() {
        return discountBegin;
    }

    public void setDiscountBegin(String discountBegin) {
        this.discountBegin = discountBegin;
    }

    public String getDiscountEnd() {
        return discountEnd;
    }

    public void setDiscountEnd(String discountEnd) {
        this.discountEnd = discountEnd;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(String lastPrice) {
        this.lastPrice = lastPrice;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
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

    public String getPcUrl() {
        return pcUrl;
    }

    public void setPcUrl(String pcUrl) {
        this.pcUrl = pcUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProblems() {
        return problems;
    }

    public void setProblems(String problems) {
        this.problems = problems;
    }

    public String getPvCount() {
        return pvCount;
    }

    public void setPvCount(String pvCount) {
        this.pvCount = pvCount;
    }

    public String getQuizTypeId() {
        return quizTypeId;
    }

    public void setQuizTypeId(String quizTypeId) {
        this.quizTypeId = quizTypeId;
    }

    public String getQuizTypeName() {
        return quizTypeName;
    }

    public void setQuizTypeName(String quizTypeName) {
        this.quizTypeName = quizTypeName;
    }

    public String getSharedCount() {
        return sharedCount;
    }

    public void setSharedCount(String sharedCount) {
        this.sharedCount = sharedCount;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUsedCount() {
        return usedCount;
    }

    public void setUsedCount(String usedCount) {
        this.usedCount = usedCount;
    }

    /**
     * Assigns all 22 values straight to fields with no checks, and its parameter order differs
     * from the field order above: id, name, desc and deleteFlag come first, assessCount is the
     * 19th argument and pcUrl the 22nd. With 21 String parameters side by side, swapping two such
     * as price and discountPrice still compiles and silently stores each in the other's field.
     */
    public AssessDetailEntity(String id, String name, String desc,String deleteFlag,String price,String discountPrice,String discountBegin,String discountEnd,String free,String problems, String quizTypeId, String quizTypeName,String state,String logo,String mobileLogo,String pvCount,String usedCount,String sharedCount,int assessCount,String lastPrice,String buyType,String pcUrl) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.deleteFlag = deleteFlag;
        this.price = price;
        this.discountPrice = discountPrice;
        this.discountBegin = discountBegin;
        this.discountEnd = discountEnd;
        this.free = free;
        this.problems = problems;
        this.quizTypeId = quizTypeId;
        this.quizTypeName = quizTypeName;
        this.state = state;
        this.logo = logo;
        this.mobileLogo = mobileLogo;
        this.pvCount = pvCount;
        this.usedCount = usedCount;
        this.sharedCount = sharedCount;
        this.assessCount = assessCount;
        this.lastPrice = lastPrice;
        this.buyType = buyType;
        this.pcUrl = pcUrl;
    }
}
