/*
 * Sends records of user actions to the server as fire-and-forget POST requests. Both methods drop
 * browse actions, then build NSHttpParams from the object id, the behavior and objective text and
 * a user id, and post them through RequestFactory.userRequest. The StringResultCallback passed in
 * leaves the success and failure handlers empty, so callers get no result back.
 */
package com.valtador.app.util.http;

import android.content.Context;
import android.support.annotation.Nullable;

import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.bean.common.enumtype.Behavior;
import com.valtador.app.bean.common.enumtype.Objective;
import com.valtador.app.helper.UserSession;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 用户行为记录
 */

public class BehaviorTracker {
    /**
     * 记录用户行为
     * @param objectId
     * @param behavior
     * @param objective
     */
    @SuppressWarnings("unchecked")
    public static void recordBehavior(Context context, String objectId, Behavior behavior, Objective objective, String content) {

        // Browse actions are dropped here, so no parameters are built and nothing is sent for
        // them.
        if(behavior == Behavior.browse)
            return;

        NSHttpParams httpParams = new NSHttpParams();
        // The object id goes under "objectId", the behavior's toString() text under "object" and
        // the objective's under "objectType".
        httpParams.putUnique("objectId", objectId);
        httpParams.putUnique("object", behavior.toString());
        httpParams.putUnique("objectType", objective.toString());

        // Content is optional, and a null value leaves the "content" key out of the request.
        if(content != null)
            httpParams.putUnique("content", content);

        // 设置用户行为的源用户
        if (UserSession.isLoggedIn()) {
            httpParams.put("userId", UserSession.getUserId());
        } else {
            // A logged-out user is still sent, with the user id "0" rather than no "userId" key.
            httpParams.put("userId", "0");
        }

        httpParams.toString();

        String url = "https://www.service.example/app/behavior/add";
        // The request is tagged with its own URL. The cast assumes that
        // userRequest(url).params(...) returns a PostRequest, and any other type would throw a
        // ClassCastException here.
        PostRequest request = (PostRequest) RequestFactory.userRequest(url).tag(url).params(httpParams);

        request.execute(new StringResultCallback(context) {
            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                    if(e != null) {
                        e.toString();
                    }
            }

            @Override
            public void handleSuccess(String t, Call call, Response response) {
            }
        });
    }

    /**
     * Same flow as recordBehavior, but posts to the collection endpoint and takes no content. It
     * sends UserSession.getUserId() whether or not the user is logged in, with no "0" fallback.
     */
    public static void recordCollection(Context context, String collectionId,
                                        Behavior behavior, Objective objective) {
        if(behavior == Behavior.browse)
            return;

        NSHttpParams httpParams = new NSHttpParams();
        httpParams.putUnique("objectId", collectionId);
        httpParams.putUnique("object", behavior.toString());
        httpParams.putUnique("objectType", objective.toString());

        // 设置用户操作的源用户
        httpParams.put("userId", UserSession.getUserId());

        httpParams.toString();

        String url = "https://www.service.example/app/collection/add";
        // Unlike recordBehavior, this request is not tagged with its URL.
        PostRequest request = (PostRequest) RequestFactory.userRequest(url).params(httpParams);

        request.execute(new StringResultCallback(context) {

            @Override
            public void handleAfter(@Nullable String t, @Nullable Exception e) {
                super.handleAfter(t, e);
            }

            @Override
            public void handleRequest(BaseRequest request) {
                super.handleRequest(request);
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                if(e != null) {
                    e.toString();
                }

            }

            @Override
            public void handleSuccess(String t, Call call, Response response) {
            }
        });
    }
}
