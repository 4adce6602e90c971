/*
 * Collects one mall page reply: paging info, the user's integral, banner ads and the coupon list,
 * reusing PageEntity, UserIntegral and CouponVo. Each part is read-only and null when absent.
 */
package com.valtador.app.bean.jifen.mall;

import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.bean.jifen.UserIntegral;
import com.valtador.app.bean.start.ADVo;
import java.io.Serializable;
import java.util.List;

/**
 * 通宝商城
 */
public class JiFenMallEntity implements Serializable {
    private PageEntity page;
    private UserIntegral userIntegral;
    private List<ADVo> appIndexBanner;
    private List<CouponVo> couponList;

    public PageEntity getPage() {
        return page;
    }

    public UserIntegral getUserIntegral() {
        return userIntegral;
    }

    public List<ADVo> getAppIndexBanner() {
        return appIndexBanner;
    }

    public List<CouponVo> getCouponList() {
        return couponList;
    }
}
