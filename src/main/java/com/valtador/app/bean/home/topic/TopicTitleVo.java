/*
 * A category with a Long id fixed at construction, which may be null, and a name that can be
 * changed later through its setter.
 */
package com.valtador.app.bean.home.topic;

import java.io.Serializable;

/**
 * 资讯分类
 */
public class TopicTitleVo implements Serializable {
    private Long id;
    private String name;

    public TopicTitleVo(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
