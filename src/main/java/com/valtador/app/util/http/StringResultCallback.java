/*
 * Abstract ResultCallback that turns each HTTP response into its whole body text, keeping the
 * given Context in a field and passing it to setContext.
 */
package com.valtador.app.util.http;

import android.content.Context;

import java.io.IOException;

import okhttp3.Response;

/**
 * 以字符串处理返回结果
 */
public abstract class StringResultCallback extends ResultCallback<String> {

    private Context context2;

    public StringResultCallback(Context context2) {
        this.context2 =context2;
        setContext(context2);
    }

    @Override
    public String parseResponse(Response response) throws IOException {
        return response.body().string();
    }
}
