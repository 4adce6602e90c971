/*
 * Request parameter set that adds single-value replacement and request signing to the okhttputils
 * HttpParams map.
 */
package com.valtador.app.util.http;

import android.content.Context;

import com.lzy.okhttputils.model.HttpParams;
import com.valtador.app.config.AppConstants;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.format.SignEncryptor;
import com.valtador.app.helper.format.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NSHttpParams extends HttpParams implements Serializable{


    /**
     * 取消已存在的参数再覆盖设定
     */
    public void putUnique(String key, String value) {
        // A null key or value leaves the map unchanged; otherwise earlier values for the key are
        // dropped, so repeated calls keep exactly one value.
        if (key != null && value != null) {
            List<String> values = urlParamsMap.get(key);
            if (values == null)
                values = new ArrayList<>();
            else
                values.clear();
            values.add(value);
            urlParamsMap.put(key, values);
        }
    }

    /**
     * 以当前请求参数生成签名
     */
    public static NSHttpParams toSign(Context context, NSHttpParams params) {
        String plainText = StringUtils.buildParamString(params, false, false);

        String sign = "";


        try {
            sign = SignEncryptor.encrypt(plainText, AppConstants.SIGN_KEY);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(context, "签名错误，请求失败");
            // If encryption throws, a toast is shown and the same params come back without a new
            // sign entry.
            return params ;
        }


        // putUnique replaces any earlier sign value rather than adding a second one, and the same
        // instance is returned.
        params.putUnique("sign", sign);
        return params;
    }
}
