// Stand-in for the Polyv video SDK (com.easefun.polyvsdk): download-started callback.
package com.easefun.polyvsdk.download.listener;

public interface IPolyvDownloaderStartListener {
    void onStart();
}
