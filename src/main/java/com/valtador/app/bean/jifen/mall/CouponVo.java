/*
 * A mall coupon with id, title, point price, mobile and PC images, info text, validity period as
 * preformatted strings, stock counters and a button state, all read-only.
 */
package com.valtador.app.bean.jifen.mall;

import java.io.Serializable;

/**
 * 商城卡券
 */
public class CouponVo implements Serializable {
    private int id;
    private String title;
    private int score;
    private String mobileImg;
    private String pcImg;
    private String info;
    private String startTimeStr;
    private String endTimeStr;
    /**
     * totalNum and userNum are kept as raw ints; no remaining count is derived from them here.
     */
    private int totalNum;
    private int userNum;
    /**
     * Values outside 0 to 3 have no meaning defined here.
     */
    private int buttonshow;  // 0 立即兑换，1 通宝不足，2 兑完，3 库存不足

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getScore() {
        return score;
    }

    public String getMobileImg() {
        return mobileImg;
    }

    public String getPcImg() {
        return pcImg;
    }

    public String getInfo() {
        return info;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public int getUserNum() {
        return userNum;
    }

    public int getButtonshow() {
        return buttonshow;
    }
}
