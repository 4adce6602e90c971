/*
 * Holds one client entry in the print data: a shop id with client and address strings, filled
 * either all at once by the three-argument constructor or field by field after the no-argument
 * one.
 */
package com.valtador.app.bean.center.mycv.print;

import java.io.Serializable;

public class ClientVo implements Serializable {
    private int shopId;
    private String client;
    private String address;

    public ClientVo(int shopId, String client, String address) {
        this.shopId = shopId;
        this.client = client;
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public String getClient() {
        return client;
    }

    public int getShopId() {
        return shopId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    /**
     * Leaves shopId at 0 and both strings null until the setters run.
     */
    public ClientVo() {
        super();
    }
}
