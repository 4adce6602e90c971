/*
 * Holds contact strings and a list of MoreGroupVo entries behind plain getters and setters that do
 * no checking or conversion; any field whose setter is never called reads back as null.
 */
package com.valtador.app.bean.center.joinus;

import java.io.Serializable;
import java.util.List;

/**
 * 加入我们
 */
public class JoinUsVo implements Serializable{
    private String phone = null;
    private String email = null;
    private String officialQQ = null;
    private String sinaWeibo = null;
    private String publicNumberUrl = null;
    private String publicNumber = null;

    /**
     * The list is kept as the same reference passed to setMoreGroup, so later changes the caller
     * makes to that list show through getMoreGroup; null means no list was set, which is not the
     * same as an empty list.
     */
    private List<MoreGroupVo> moreGroup = null;

    public JoinUsVo() {
    }

    public String getEmail() {
        return email;
    }

    public List<MoreGroupVo> getMoreGroup() {
        return moreGroup;
    }

    public String getOfficialQQ() {
        return officialQQ;
    }

    public String getPhone() {
        return phone;
    }

    public String getPublicNumber() {
        return publicNumber;
    }

    public String getPublicNumberUrl() {
        return publicNumberUrl;
    }

    public String getSinaWeibo() {
        return sinaWeibo;
    }





    public void setEmail(String email) {
        this.email = email;
    }

    public void setMoreGroup(List<MoreGroupVo> moreGroup) {
        this.moreGroup = moreGroup;
    }

    public void setOfficialQQ(String officialQQ) {
        this.officialQQ = officialQQ;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPublicNumber(String publicNumber) {
        this.publicNumber = publicNumber;
    }

    public void setPublicNumberUrl(String publicNumberUrl) {
        this.publicNumberUrl = publicNumberUrl;
    }

    public void setSinaWeibo(String sinaWeibo) {
        this.sinaWeibo = sinaWeibo;
    }
}
