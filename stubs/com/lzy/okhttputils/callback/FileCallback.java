// Stand-in for com.lzy.okhttputils.callback.FileCallback (okhttputils, lzy; no registry serves it): saves the
// response body in the external storage's download folder, named by Content-Disposition or the URL; download
// progress goes to upProgress.
package com.lzy.okhttputils.callback;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Response;

public abstract class FileCallback extends AbsCallback<File> {

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        String name = null;
        String disposition = response.header("Content-Disposition");
        if (disposition != null && disposition.contains("filename=")) name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
        if (name == null || name.isEmpty()) {
            List<String> segments = response.request().url().pathSegments();
            name = segments.get(segments.size() - 1);
        }
        if (name.isEmpty()) name = "download";
        File dir = new File(Environment.getExternalStorageDirectory(), "download");
        dir.mkdirs();
        File file = new File(dir, name);
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        }
        return file;
    }

    @Override
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
        upProgress(currentSize, totalSize, progress, networkSpeed);
    }
}
