// Stand-in for the Polyv media SDK's player interface (com.easefun.polyv.mediasdk.player.IMediaPlayer, not served by a registry).
package com.easefun.polyv.mediasdk.player;

public interface IMediaPlayer {
}
