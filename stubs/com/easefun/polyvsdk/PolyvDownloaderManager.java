// Stand-in for the Polyv video SDK (com.easefun.polyvsdk.PolyvDownloaderManager): one downloader per lesson video
// (vid, bitrate); downloaded files are kept in <external storage>/polyvdownload/<vid>.mp4.
package com.easefun.polyvsdk;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PolyvDownloaderManager {
    private static final Map<String, PolyvDownloader> downloaders = new HashMap<>();

    public static synchronized PolyvDownloader getPolyvDownloader(String vid, int bitrate) {
        PolyvDownloader downloader = downloaders.get(vid + "_" + bitrate);
        if (downloader == null) {
            downloader = new PolyvDownloader(vid);
            downloaders.put(vid + "_" + bitrate, downloader);
        }
        return downloader;
    }

    public static synchronized boolean isWaitingDownload(String vid, int bitrate) {
        PolyvDownloader downloader = downloaders.get(vid + "_" + bitrate);
        return downloader != null && downloader.isWaiting();
    }

    public static synchronized PolyvDownloader clearPolyvDownload(String vid, int bitrate) {
        PolyvDownloader downloader = downloaders.remove(vid + "_" + bitrate);
        return downloader != null ? downloader : new PolyvDownloader(vid);
    }

    public static File videoFile(String vid) {
        return new File(new File(Environment.getExternalStorageDirectory(), "polyvdownload"), vid + ".mp4");
    }
}
