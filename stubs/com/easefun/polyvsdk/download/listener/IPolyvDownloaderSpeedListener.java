// Stand-in for the Polyv video SDK (com.easefun.polyvsdk): download speed callback.
package com.easefun.polyvsdk.download.listener;

public interface IPolyvDownloaderSpeedListener {
    void onSpeed(int speed);
}
