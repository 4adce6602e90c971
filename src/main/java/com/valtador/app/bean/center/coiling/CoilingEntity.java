/*
 * Holds a list of CoilingVo items together with an int fromtype and a PageEntity, all through
 * plain accessors.
 */
package com.valtador.app.bean.center.coiling;

import com.valtador.app.bean.common.PageEntity;

import java.io.Serializable;
import java.util.List;

/**
 *卷返回索引实体
 */

public class CoilingEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The accessors for this field are getCouponList and setCouponList. The list is stored by
     * reference and is null until set.
     */
    private List<CoilingVo> couponList;
    private int fromtype;
    private PageEntity page;

    public List<CoilingVo> getCouponList() {
        return couponList;
    }

    public int getFromtype() {
        return fromtype;
    }

    public PageEntity getPage() {
        return page;
    }

    public void setCouponList(List<CoilingVo> couponList) {
        this.couponList = couponList;
    }

    public void setFromtype(int fromtype) {
        this.fromtype = fromtype;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }
}
