/*
 * A subject with id, name, image and a selectable flag, whose children are the same type, so
 * subjects form a tree.
 */
package com.valtador.app.bean.course;

import java.io.Serializable;
import java.util.List;

/**
 * 课程主题
 */
public class CourseSortSubjectVo implements Serializable {
    private int subjectId;
    private String subjectName;
    private String image;
    /**
     * Nesting has no depth limit here, and the list is null when not filled, so a walk over the
     * tree needs a null check.
     */
    private List<CourseSortSubjectVo> childSubjectList;
    private boolean selected;

    public int getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getImage() {
        return image;
    }

    public List<CourseSortSubjectVo> getChildSubjectList() {
        return childSubjectList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
