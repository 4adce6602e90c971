/*
 * Carries a single read-only title string for one tag.
 */
package com.valtador.app.bean.common;

import java.io.Serializable;

/**
 * 话题标签
 */
public class MetaVo implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }
}
