/*
 * Pairs one list of followed companies with the PageEntity that describes its paging; both are set
 * together by the two-argument constructor or one at a time by setters, and each stays null until
 * set.
 */
package com.valtador.app.bean.center.mycompany;

import com.valtador.app.bean.common.PageEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 关注的公司
 */

public class TotalEntity implements Serializable {

    private PageEntity page;

    /**公司列表*/
    private List<MyCompanyEntity> cplist;

    public List<MyCompanyEntity> getCplist() {
        return cplist;
    }

    public PageEntity getPage() {
        return page;
    }

    public void setCplist(List<MyCompanyEntity> cplist) {
        this.cplist = cplist;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }

    public TotalEntity(PageEntity page, List<MyCompanyEntity> cplist) {
        this.page = page;
        this.cplist = cplist;
    }

    public TotalEntity() {
    }
}
