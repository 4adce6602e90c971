/*
 * Holds an id, a title and a float similar value, with constructors for setting all, two or none
 * of them.
 */
package com.valtador.app.bean.center;

import java.io.Serializable;

/**
 * 院校搜索
 */
public class SearchSchoolVo implements Serializable {
    private int id;
    private String title;
    private float similar;

    public SearchSchoolVo(int id, String title, float similar) {
        this.id = id;
        this.title = title;
        this.similar = similar;
    }

    public int getId() {
        return id;
    }

    public float getSimilar() {
        return similar;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSimilar(float similar) {
        this.similar = similar;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Declaring any constructor removes Java's implicit no-arg one, so this explicit one keeps
     * plain new SearchSchoolVo() working. It leaves id 0, title null and similar 0.0f.
     */
    public SearchSchoolVo() {
    }

    /**
     * Leaves similar at 0.0f, as the no-arg constructor does.
     */
    public SearchSchoolVo(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
