/*
 * Carries only a read-only String id for a resume record.
 */
package com.valtador.app.bean.center.mycv;

import java.io.Serializable;

/**
 * 简历详情
 */
public class DetailVo implements Serializable {
    private String id;

    public String getId() {
        return id;
    }
}
