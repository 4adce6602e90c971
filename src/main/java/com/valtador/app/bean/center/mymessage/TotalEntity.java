/*
 * Payload grouping two lists of MyMessageEntity, each with its own PageEntity: msgReceiveList with
 * msgReceivePage, and messagPushList with messagPushPage. The no-arg constructor leaves all four
 * references null, and the four-argument constructor stores them as given. Accessors return the
 * stored references unchanged, so nothing here keeps a list consistent with its page.
 */
package com.valtador.app.bean.center.mymessage;

import com.valtador.app.bean.common.PageEntity;

import java.io.Serializable;
import java.util.List;

public class TotalEntity implements Serializable {
	private PageEntity msgReceivePage;
	private List<MyMessageEntity> msgReceiveList;
	private PageEntity messagPushPage;
	private List<MyMessageEntity> messagPushList;

	public TotalEntity() {
		super();
	}

	/**
	 * Arguments follow field order: receive page, receive list, push page, push list. The two page
	 * parameters share the PageEntity type, and the two lists share one element type, so swapping
	 * either pair compiles without error.
	 */
	public TotalEntity(PageEntity msgReceivePage, List<MyMessageEntity> msgReceiveList, PageEntity messagPushPage, List<MyMessageEntity> messagPushList) {
		super();
		this.msgReceivePage = msgReceivePage;
		this.msgReceiveList = msgReceiveList;
		this.messagPushPage = messagPushPage;
		this.messagPushList = messagPushList;
	}

	public List<MyMessageEntity> getMessagPushList() {
		return messagPushList;
	}

	public PageEntity getMessagPushPage() {
		return messagPushPage;
	}

	public List<MyMessageEntity> getMsgReceiveList() {
		return msgReceiveList;
	}

	public PageEntity getMsgReceivePage() {
		return msgReceivePage;
	}

	public void setMessagPushList(List<MyMessageEntity> messagPushList) {
		this.messagPushList = messagPushList;
	}

	public void setMessagPushPage(PageEntity messagPushPage) {
		this.messagPushPage = messagPushPage;
	}

	public void setMsgReceiveList(List<MyMessageEntity> msgReceiveList) {
		this.msgReceiveList = msgReceiveList;
	}

	public void setMsgReceivePage(PageEntity msgReceivePage) {
		this.msgReceivePage = msgReceivePage;
	}
}
