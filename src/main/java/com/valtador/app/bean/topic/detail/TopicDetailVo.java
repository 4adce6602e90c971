/*
 * Serializable holder whose only field is a TopicVo; getForumTopicVo returns null until
 * setForumTopicVo runs.
 */
package com.valtador.app.bean.topic.detail;

import java.io.Serializable;

public class TopicDetailVo implements Serializable {

    private TopicVo forumTopicVo;

    public TopicVo getForumTopicVo() {
        return forumTopicVo;
    }

    public void setForumTopicVo(TopicVo forumTopicVo) {
        this.forumTopicVo = forumTopicVo;
    }
}
