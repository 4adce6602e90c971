/*
 * Callback delivering the chosen province and city once an area selection completes.
 */
package com.valtador.app.listener;

import com.valtador.app.bean.common.city.ProvideVo;
import com.valtador.app.bean.common.city.UserArea;

/**
 * 地区选择结果回调
 */
public interface OnAreaSelectedListener {
    void onAreaSelected(ProvideVo province, UserArea city);
}
