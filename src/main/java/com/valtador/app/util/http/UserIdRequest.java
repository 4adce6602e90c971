/*
 * Wraps a POST request so that both execute overloads write the session's user id under "userId"
 * before delegating to PostRequest. Unlike OptionalUserIdRequest, it adds the id even when it is
 * empty or "0".
 */
package com.valtador.app.util.http;

import com.lzy.okhttputils.callback.AbsCallback;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.helper.UserSession;

import java.io.IOException;

import okhttp3.Response;

/**
 * 始终携带用户id的请求对象
 */
public class UserIdRequest extends PostRequest {
    public UserIdRequest(String url) {
        super(url);
    }

    /**
     * 添加用户id到请求参数
     */
    private void addUserId() {
        String userId = UserSession.getUserId();
        // There is no check on the value, so an empty id, "0" or null from UserSession is passed
        // to params.put as it is.
        params.put("userId", userId);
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
