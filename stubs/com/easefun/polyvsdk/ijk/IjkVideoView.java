// Stand-in for the Polyv video SDK's ijk player view (com.easefun.polyvsdk.ijk.IjkVideoView): the view the layout
// declares (the app assigns it to a PolyvVideoView field), with the player's listener and error types.
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.util.AttributeSet;

import com.easefun.polyvsdk.video.PolyvVideoView;

public class IjkVideoView extends PolyvVideoView {
    public interface OnVideoPlayErrorLisener {
        boolean onVideoPlayError(ErrorReason errorReason);
    }

    public interface OnPlayPauseListener {
        void onPlay();

        void onPause();

        void onCompletion();
    }

    public static class ErrorReason {
        public enum ErrorType {
            NETWORK_DENIED, BITRATE_ERROR, NOT_PERMISSION, OUT_FLOW, TIMEOUT_FLOW, VID_ERROR, M3U8_LINK_NUM_ERROR,
            MP4_LINK_NUM_ERROR, VIDEO_NULL, VIDEO_STATUS_ERROR, HLS_15X_URL_ERROR, HLS_15X_ERROR, HLS_15X_INDEX_EMPTY,
            HLS_SPEED_TYPE_NULL, USER_TOKEN_ERROR, M3U8_15X_LINK_NUM_ERROR, CHANGE_EQUAL_BITRATE, CHANGE_EQUAL_HLS_SPEED,
            CAN_NOT_CHANGE_BITRATE, CAN_NOT_CHANGE_HLS_SPEED, LOCAL_VIEWO_ERROR, START_ERROR, QUESTION_JSON_ERROR,
            QUESTION_JSON_PARSE_ERROR, LOADING_VIDEO_ERROR, NOT_LOCAL_VIDEO
        }

        private final ErrorType type;

        public ErrorReason(ErrorType type) {
            this.type = type;
        }

        public ErrorType getType() {
            return type;
        }
    }

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
