/*
 * Groups one page of orders: the MyOrderEntity list plus two independent PageEntity paging
 * objects, page and trxOrderPage.
 */
package com.valtador.app.bean.center.myorder;

import com.valtador.app.bean.common.PageEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单总数据实体类
 */
public class TotalEntity implements Serializable {
	private PageEntity page; // 页面实体
	private List<MyOrderEntity> trxOrderList; // 订单集合
	private PageEntity trxOrderPage; // 订单page

	/**
	 * Sets only page and the list; trxOrderPage stays null until setTrxOrderPage is called. The
	 * list is stored by reference, so later changes to it show through.
	 */
	public TotalEntity(PageEntity page, List<MyOrderEntity> trxOrderList) {
		super();
		this.page = page;
		this.trxOrderList = trxOrderList;
	}

	public TotalEntity() {
		super();
	}

	public PageEntity getPage() {
		return page;
	}

	public List<MyOrderEntity> getTrxOrderList() {
		return trxOrderList;
	}

	public PageEntity getTrxOrderPage() {
		return trxOrderPage;
	}

	public void setPage(PageEntity page) {
		this.page = page;
	}

	public void setTrxOrderList(List<MyOrderEntity> trxOrderList) {
		this.trxOrderList = trxOrderList;
	}

	public void setTrxOrderPage(PageEntity trxOrderPage) {
		this.trxOrderPage = trxOrderPage;
	}

}
