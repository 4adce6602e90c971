/*
 * Wraps a GET request so that the current session's user id is added as "userId" just before it
 * runs, through either execute overload. An empty id or "0" leaves the parameters untouched, so
 * logged-out requests carry no user id unless one was set beforehand.
 */
package com.valtador.app.util.http;

import android.text.TextUtils;

import com.lzy.okhttputils.callback.AbsCallback;
import com.lzy.okhttputils.request.GetRequest;
import com.valtador.app.helper.UserSession;

import java.io.IOException;

import okhttp3.Response;

/**
 * 可选用户id的请求对象(当用户未登录时不传)
 */
public class OptionalUserIdRequest extends GetRequest{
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
        // The value "0" counts as logged out. Removing the key first means the session id replaces
        // any "userId" already on the request instead of sitting beside it.
        if(!TextUtils.isEmpty(userId) && !userId.equals("0")) {
            params.remove("userId");
            params.put("userId", userId);
        }
    }

    @Override
    public Response execute() throws IOException {
        addUserId();
        return super.execute();
    }

    @Override
    public <T> void execute(AbsCallback<T> responseCallback) {
        addUserId();
        super.execute(responseCallback);
    }

}
