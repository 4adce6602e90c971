/*
 * Pairs a PageEntity with a list of MyActivityListVo rows; both start null, and setActUserVoList
 * keeps the caller's list reference rather than a copy.
 */
package com.valtador.app.bean.center.myactivity;

import com.valtador.app.bean.common.PageEntity;

import java.io.Serializable;
import java.util.List;

public class MyActivityEntity implements Serializable{

    private PageEntity page;
    private List<MyActivityListVo> actUserVoList;

    public MyActivityEntity() {
    }

    public List<MyActivityListVo> getActUserVoList() {
        return actUserVoList;
    }

    public PageEntity getPage() {
        return page;
    }

    public void setActUserVoList(List<MyActivityListVo> actUserVoList) {
        this.actUserVoList = actUserVoList;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }






}
