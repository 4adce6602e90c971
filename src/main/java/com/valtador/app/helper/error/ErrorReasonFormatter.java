/*
 * Maps a video download error type to a Chinese reason text that begins with a full-width comma;
 * any other type gives an empty string.
 */
package com.valtador.app.helper.error;

import com.easefun.polyvsdk.PolyvDownloaderErrorReason;

/**
 * 视频下载失败原因的文字说明
 */
public class ErrorReasonFormatter {

    public static String format(PolyvDownloaderErrorReason.ErrorType type) {
        // A null type throws NullPointerException at the switch.
        switch (type) {
            case NETWORK_DENIED:
                return "，网络异常，请检查网络后重试";
            case VID_ERROR:
                return "，视频信息有误";
            case WRITE_DISK_ERROR:
                return "，写入文件失败，请检查存储空间";
            default:
                return "";
        }
    }
}
