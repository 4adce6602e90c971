/*
 * Downloads the start-page ad image named by the ADVo in the "bean" extra into the CacheUtils
 * directory. It writes to a .tmp file and renames it, and saves the ad as JSON under CACHE_AD_KEY
 * only after the rename succeeds. A stored ad therefore has its image complete under the final
 * name. A non-success HTTP status returns without writing anything.
 */
package com.valtador.app.service;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.GetRequest;
import com.valtador.app.bean.start.ADVo;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.helper.CacheKeys;
import com.valtador.app.helper.CacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * 下载启动页广告图片到 CacheUtils 的目录, 完成后把广告信息写入 CACHE_AD(下次启动由 ADActivity 展示)
 */
public class DownLoadADService extends IntentService {

    public DownLoadADService() {
        super("DownLoadADService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ADVo vo = (ADVo) intent.getSerializableExtra("bean");
        String url = vo.getImagesUrl();
        File file = new File(CacheUtils.getCacheDir(), CacheUtils.getFileName(url));
        // The partial download lives only under the .tmp name.
        File temp = new File(file.getPath() + ".tmp");
        try (Response response = new GetRequest(url).execute()) {
            if (!response.isSuccessful()) {
                return;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            if (temp.renameTo(file)) {
                AppConfig.putString(CacheKeys.CACHE_AD_KEY, new Gson().toJson(vo));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the partial temp file after any failure.
            temp.delete();
        }
    }
}
