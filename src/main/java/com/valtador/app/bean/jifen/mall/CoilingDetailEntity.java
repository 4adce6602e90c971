/*
 * Describes a coupon detail or redemption result: the nested CouponVo, an image, a title, the
 * points spent, and order, start and end times as strings. All fields are read-only, and the
 * nested coupon is null when absent.
 */
package com.valtador.app.bean.jifen.mall;

import java.io.Serializable;

/**
 * 卡券详情 / 兑换结果
 */
public class CoilingDetailEntity implements Serializable {
    private CouponVo couponDTO;
    private String mobileImg;
    private String title;
    private int consumeIntegral;
    private String orderTime;
    private String starTime;
    private String endTime;

    public CouponVo getCouponDTO() {
        return couponDTO;
    }

    public String getMobileImg() {
        return mobileImg;
    }

    public String getTitle() {
        return title;
    }

    public int getConsumeIntegral() {
        return consumeIntegral;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getStarTime() {
        return starTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
