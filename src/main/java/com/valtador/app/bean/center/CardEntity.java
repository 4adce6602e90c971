/*
 * Holds a card code and its begin and end times as preformatted strings, so no date parsing
 * happens here; all three are read-only.
 */
package com.valtador.app.bean.center;

import java.io.Serializable;

/**
 * 学习卡
 */
public class CardEntity implements Serializable {
    private String cardCode;
    private String beginTimeStr;
    private String endTimeStr;

    public String getCardCode() {
        return cardCode;
    }

    public String getBeginTimeStr() {
        return beginTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }
}
