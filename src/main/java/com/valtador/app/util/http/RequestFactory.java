/*
 * Static helpers that each wrap a URL in a new builder, OptionalUserIdRequest or UserIdRequest,
 * with no further setup.
 */
package com.valtador.app.util.http;

/**
 * 网络请求工厂
 */
public class RequestFactory {


    /**
     * 可选用户id的请求构建器(当用户未登录时不传)
     */
    public static OptionalUserIdRequest optionalUserRequest(String url) {
        return new OptionalUserIdRequest(url);
    }


    /**
     * 必须包含用户id的请求构建器
     */
    public static UserIdRequest userRequest(String url) {
        return new UserIdRequest(url);
    }
}
