// Stand-in for com.lzy.okhttputils.f.h = PostRequest (okhttputils, lzy; no registry serves it): params as a form,
// or as multipart with the files.
package com.lzy.okhttputils.f;

import com.lzy.okhttputils.b.a_2;

import java.io.File;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class h extends b_2<h> {
    public h(String url) {
        super(url);
    }

    @Override
    protected Request build(a_2<?> callback) {
        RequestBody body;
        if (l.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : l.urlParamsMap.entrySet()) for (String v : e.getValue()) form.add(e.getKey(), v);
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> e : l.urlParamsMap.entrySet()) for (String v : e.getValue()) multipart.addFormDataPart(e.getKey(), v);
            for (Map.Entry<String, List<File>> e : l.fileParamsMap.entrySet())
                for (File f : e.getValue()) {
                    String type = URLConnection.guessContentTypeFromName(f.getName());
                    multipart.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(MediaType.get(type == null ? "application/octet-stream" : type), f));
                }
            body = new ProgressBody(multipart.build(), callback);
        }
        return builder().url(url).post(body).build();
    }
}
