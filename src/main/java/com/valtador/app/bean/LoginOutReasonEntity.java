/*
 * Carries a success flag and a list of reasons, each with an id and sort text; the Boolean and
 * Integer wrappers are null when absent, so unboxing them needs a check.
 */
package com.valtador.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 注销原因列表
 */
public class LoginOutReasonEntity implements Serializable {
    private Boolean success;
    private List<EntityDTO> entity;

    public Boolean getSuccess() {
        return success;
    }

    public List<EntityDTO> getEntity() {
        return entity;
    }

    public static class EntityDTO implements Serializable {
        private Integer id;
        private String sort;
        /**
         * The only settable field, kept on the entry so a selection stays with it and can be read
         * back later.
         */
        private boolean checked;

        public Integer getId() {
            return id;
        }

        public String getSort() {
            return sort;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
