/*
 * Holds one order row for the order list: course details, money values kept as strings, order
 * identifiers and status, plus two view flags for selection and expand state. Instances are built
 * empty and filled through setters, or built through the fifteen-argument constructor. That
 * constructor sets most fields but leaves amount, couponAmount, couponPrice and orderAmount null
 * until their setters run. TotalEntity carries a list of these rows, and the class implements
 * Serializable with a fixed version id.
 */
package com.valtador.app.bean.center.myorder;

import java.io.Serializable;

/**
 * 我的订单 实体类
 */
public class MyOrderEntity implements Serializable {

    /**
     * Fixed at 1 so serialized forms keep matching across field edits; changing it makes
     * previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Money values are strings, not numbers, so any arithmetic needs the caller to parse them, and
     * null or non-numeric text is stored as given.
     */
    private String amount;//金额
    private String couponAmount;
    private String couponPrice;
    /**
     * Long rather than long so an absent id can stay null; unboxing a null id into a long throws
     * NullPointerException.
     */
    private Long courseId;// courseId
    private String courseImgUrl;// 课程封面图片路径,PC端
    private String courseMobileImgUrl;// 课程封面图片路径,移动端app
    private String courseName;// 课程名称
    private String createTime;// 订单创建时间
    private String currentPrice;// 订单支付金额
    private String description;// 课程简介
    /**
     * The no-argument constructor leaves this at 1; the full constructor overwrites it with
     * whatever value is passed, including 0.
     */
    private int isover = 1;//订单是否完结
    private String objectType;// 商品类别
    private String orderAmount;
    private Long orderId;// 订单ID

    private String requestId;// 订单号
    private String trxStatus;// 订单状态
    private Long trxorderDetailId;// 订单Detail主键

    /**
     * These two flags are view state rather than order data; both start false and are not
     * transient, so they are serialized with the rest.
     */
    private boolean extra_isSelect = false;//是否选择
    private boolean isOpen = false;// 标记是否展开

    /**
     * Leaves every reference field null, isover at 1 and both flags false; callers fill the fields
     * through setters.
     */
    public MyOrderEntity() {
        super();
    }

    /**
     * Argument order differs from field order, and the two booleans sit at positions 1 and 9, so
     * swapping them still compiles; check positions when calling.
     */
    public MyOrderEntity(boolean extra_isSelect, String courseName,
                         String requestId, String currentPrice, String createTime,
                         String description, String courseImgUrl, String courseMobileImgUrl,
                         boolean isOpen, String trxStatus, String objectType, Long courseId,
                         Long orderId, Long trxorderDetailId, int isover) {
        super();
        this.extra_isSelect = extra_isSelect;
        this.courseName = courseName;
        this.requestId = requestId;
        this.currentPrice = currentPrice;
        this.createTime = createTime;
        this.description = description;
        this.courseImgUrl = courseImgUrl;
        this.courseMobileImgUrl = courseMobileImgUrl;
        this.isOpen = isOpen;
        this.trxStatus = trxStatus;
        this.objectType = objectType;
        this.courseId = courseId;
        this.orderId = orderId;
        this.trxorderDetailId = trxorderDetailId;
        this.isover = isover;
    }

    public String getAmount() {
        return amount;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public String getCouponPrice() {
        return couponPrice;
    }

    public Long getCourseId() {
        return courseId;
    }

    public String getCourseImgUrl() {
        return courseImgUrl;
    }

    public String getCourseMobileImgUrl() {
        return courseMobileImgUrl;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public String getDescription() {
        return description;
    }

    public int getIsover() {
        return isover;
    }

    public String getObjectType() {
        return objectType;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public Long getOrderId() {
        return orderId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getTrxStatus() {
        return trxStatus;
    }

    public Long getTrxorderDetailId() {
        return trxorderDetailId;
    }

    public boolean isExtra_isSelect() {
        return extra_isSelect;
    }

    /**
     * With the is prefix on a boolean, bean-style tools read this pair, isOpen and setOpen, as a
     * property named open backed by the field isOpen.
     */
    public boolean isOpen() {
        return isOpen;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setCouponPrice(String couponPrice) {
        this.couponPrice = couponPrice;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    public void setCourseImgUrl(String courseImgUrl) {
        this.courseImgUrl = courseImgUrl;
    }

    public void setCourseMobileImgUrl(String courseMobileImgUrl) {
        this.courseMobileImgUrl = courseMobileImgUrl;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtra_isSelect(boolean extra_isSelect) {
        this.extra_isSelect = extra_isSelect;
    }

    public void setIsover(int isover) {
        this.isover = isover;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTrxStatus(String trxStatus) {
        this.trxStatus = trxStatus;
    }

    public void setTrxorderDetailId(Long trxorderDetailId) {
        this.trxorderDetailId = trxorderDetailId;
    }

    /**
     * Static, so bean-style tools do not treat it as an instance property; it only exposes the
     * version constant.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
