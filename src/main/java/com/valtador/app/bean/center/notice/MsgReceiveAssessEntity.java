/*
 * Holds a received-message list of MyMessageEntity with its PageEntity paging data and serves as
 * the payload type of ResMsgList. It has the same shape as MsgPushEntity but adds constructors and
 * a fixed serialVersionUID.
 */
package com.valtador.app.bean.center.notice;

import com.valtador.app.bean.center.mymessage.MyMessageEntity;
import com.valtador.app.bean.common.PageEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 消息Entity
 */
public class MsgReceiveAssessEntity implements Serializable {

    /**
     * Fixed at 1 so serialized forms stay compatible while fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    private List<MyMessageEntity> msgReceiveList; // 消息List
    private PageEntity msgReceivePage; // 消息Page

    /**
     * Leaves both the list and the page null.
     */
    public MsgReceiveAssessEntity() {
        super();
    }

    /**
     * The page comes first and the list second, the reverse of field order; both references are
     * stored without copying.
     */
    public MsgReceiveAssessEntity(PageEntity msgReceivePage,
                                  List<MyMessageEntity> msgReceiveList) {
        super();
        this.msgReceivePage = msgReceivePage;
        this.msgReceiveList = msgReceiveList;
    }

    public List<MyMessageEntity> getMsgReceiveList() {
        return msgReceiveList;
    }

    public PageEntity getMsgReceivePage() {
        return msgReceivePage;
    }

    public void setMsgReceiveList(List<MyMessageEntity> msgReceiveList) {
        this.msgReceiveList = msgReceiveList;
    }

    public void setMsgReceivePage(PageEntity msgReceivePage) {
        this.msgReceivePage = msgReceivePage;
    }

}
