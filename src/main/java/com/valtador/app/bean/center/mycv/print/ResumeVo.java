/*
 * Describes one resume entry listed in PrintVo: a long resumeId, an int deliver value and a
 * display name.
 */
package com.valtador.app.bean.center.mycv.print;

import java.io.Serializable;

public class ResumeVo implements Serializable {
    private long resumeId;
    private int deliver;
    private String resumeName;

    /**
     * This is the only constructor, so every instance starts with all three values supplied;
     * setters can change them afterwards.
     */
    public ResumeVo(long resumeId, int deliver, String resumeName) {
        this.resumeId = resumeId;
        this.deliver = deliver;
        this.resumeName = resumeName;
    }

    public int getDeliver() {
        return deliver;
    }

    public long getResumeId() {
        return resumeId;
    }

    public String getResumeName() {
        return resumeName;
    }

    public void setDeliver(int deliver) {
        this.deliver = deliver;
    }

    public void setResumeId(long resumeId) {
        this.resumeId = resumeId;
    }

    public void setResumeName(String resumeName) {
        this.resumeName = resumeName;
    }
}
