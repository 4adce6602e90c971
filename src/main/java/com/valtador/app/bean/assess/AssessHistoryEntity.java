/*
 * Exposes one read-only avatar string for a history entry, null when never set.
 */
package com.valtador.app.bean.assess;

import java.io.Serializable;

/**
 * 测评记录(用户)
 */
public class AssessHistoryEntity implements Serializable {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
