package com.valtador.app.util.http;

import android.text.TextUtils;

import com.lzy.okhttputils.b.a_2;
import com.lzy.okhttputils.f.d_2;
import com.valtador.app.helper.UserSession;

import java.io.IOException;

import okhttp3.Response;

/**
 * 可选用户id的请求对象(当用户未登录时不传)
 */
public class OptionalUserIdRequest extends d_2{
    /**
     * 可选用户id的请求对象(当用户未登录时不传)
     */
    public OptionalUserIdRequest(String url) {
        super(url);
    }


    /**
     * 添加用户id到请求参数
     */
    private void addUserId() {
        String userId = UserSession.getUserId();
        if(!TextUtils.isEmpty(userId) && !userId.equals("0")) {
            l.remove("userId");
            l.put("userId", userId, new boolean[0]);
        }
    }

    @Override
    public Response a() throws IOException {
        addUserId();
        return super.a();
    }

    @Override
    public <T> void a(a_2<T> responseCallback) {
        addUserId();
        super.a(responseCallback);
    }

}
