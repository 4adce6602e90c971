/*
 * Groups two lists of TopicVo and a PageEntity into one serializable value, storing each reference
 * as given and returning it unchanged.
 */
package com.valtador.app.bean.topic;

import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.bean.topic.detail.TopicVo;

import java.io.Serializable;
import java.util.List;

public class TopicEntity implements Serializable {
    /**
     * The two lists are separate fields; either may be null, and nothing ties their contents or
     * sizes to each other or to page.
     */
    private List<TopicVo> forumTopicConcernList = null;
    private List<TopicVo> forumTopicVoList = null;
    /**
     * Null until set, so readers must allow for a list with no page data.
     */
    private PageEntity page = null;

    public List<TopicVo> getForumTopicConcernList() {
        return this.forumTopicConcernList;
    }

    public List<TopicVo> getForumTopicVoList() {
        return this.forumTopicVoList;
    }

    public PageEntity getPage() {
        return this.page;
    }

    public void setForumTopicConcernList(List<TopicVo> forumTopicConcernList) {
        this.forumTopicConcernList = forumTopicConcernList;
    }

    public void setForumTopicVoList(List<TopicVo> forumTopicVoList) {
        this.forumTopicVoList = forumTopicVoList;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }
}
