// Stand-in for com.lzy.okhttputils.f.d_2 = GetRequest (okhttputils, lzy; no registry serves it): params in the query.
package com.lzy.okhttputils.f;

import com.lzy.okhttputils.b.a_2;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class d_2 extends b_2<d_2> {
    public d_2(String url) {
        super(url);
    }

    @Override
    protected Request build(a_2<?> callback) {
        HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, List<String>> e : l.urlParamsMap.entrySet()) for (String v : e.getValue()) u.addQueryParameter(e.getKey(), v);
        return builder().url(u.build()).get().build();
    }
}
