package com.valtador.app.util.http;

import com.lzy.okhttputils.b.a_2;
import com.lzy.okhttputils.f.h;
import com.valtador.app.helper.UserSession;

import java.io.IOException;

import okhttp3.Response;

/**
 * 始终携带用户id的请求对象
 */
public class UserIdRequest extends h {
    public UserIdRequest(String url) {
        super(url);
    }

    /**
     * 添加用户id到请求参数
     */
    private void addUserId() {
        String userId = UserSession.getUserId();
        l.put("userId", userId, new boolean[0]);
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
