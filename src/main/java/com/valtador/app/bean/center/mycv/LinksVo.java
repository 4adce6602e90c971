/*
 * Wraps one work-link string, fixed at construction since there is no setter.
 */
package com.valtador.app.bean.center.mycv;

import java.io.Serializable;

/**
 * 作品链接
 */
public class LinksVo implements Serializable {
    private String link;

    public LinksVo(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }
}
