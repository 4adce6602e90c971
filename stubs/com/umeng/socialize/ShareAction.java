// Stand-in for Umeng's social SDK (com.umeng.socialize.ShareAction): no platform app exists here, so opening the
// share board or sharing reports through the callback's error path that the platform is not available.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        return this;
    }

    /**
     * The listener is dropped and never called, whereas the SDK calls it when a board entry is
     * tapped, so buttons from addButton do nothing.
     */
    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        report(displayList.length > 0 ? displayList[0] : null);
    }

    public void share() {
        report(platform);
    }

    private void report(SHARE_MEDIA target) {
        if (callback != null) {
            callback.onStart(target);
            callback.onError(target, new Throwable(target + " is not available"));
        }
    }
}
