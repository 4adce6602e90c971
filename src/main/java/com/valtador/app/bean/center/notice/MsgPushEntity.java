/*
 * Pairs a MyMessageEntity list with its PageEntity paging object for the system-message push list,
 * and ResPushList carries it as its payload. With only the default constructor, both fields start
 * null.
 */
package com.valtador.app.bean.center.notice;

import com.valtador.app.bean.center.mymessage.MyMessageEntity;
import com.valtador.app.bean.common.PageEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 系统消息实体
 */
public class MsgPushEntity implements Serializable {

    /**
     * Stored and returned by reference, so the setter's caller and every getter caller share one
     * list.
     */
    private List<MyMessageEntity> messagPushList;
    private PageEntity messagPushPage;

    public List<MyMessageEntity> getMessagPushList() {
        return messagPushList;
    }

    public PageEntity getMessagPushPage() {
        return messagPushPage;
    }

    public void setMessagPushList(List<MyMessageEntity> messagPushList) {
        this.messagPushList = messagPushList;
    }

    public void setMessagPushPage(PageEntity messagPushPage) {
        this.messagPushPage = messagPushPage;
    }
}
