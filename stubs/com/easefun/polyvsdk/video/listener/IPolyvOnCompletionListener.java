// Stand-in for the Polyv video SDK (com.easefun.polyvsdk): playback-finished callback.
package com.easefun.polyvsdk.video.listener;

import com.easefun.polyv.mediasdk.player.IMediaPlayer;

public interface IPolyvOnCompletionListener {
    void onCompletion(IMediaPlayer player);
}
