// Stand-in for com.lzy.okhttputils.request.GetRequest (okhttputils, lzy; no registry serves it): params in the
// query.
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.callback.AbsCallback;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request build(AbsCallback<?> callback) {
        HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) for (String v : e.getValue()) u.addQueryParameter(e.getKey(), v);
        return builder().url(u.build()).get().build();
    }
}
