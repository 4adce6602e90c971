// Stand-in for the Polyv video SDK (com.easefun.polyvsdk.Video): loaded video information and its types.
package com.easefun.polyvsdk;

import com.easefun.polyvsdk.vo.PolyvVideoVO;

public class Video extends PolyvVideoVO {
    public interface OnVideoLoaded {
        void onloaded(Video video);
    }

    public enum HlsSpeedType {
        SPEED_1X, SPEED_1_5X;

        public static HlsSpeedType getHlsSpeedType(String speed) {
            return "1.5x".equals(speed) ? SPEED_1_5X : SPEED_1X;
        }
    }

    public Video(long fileSize) {
        super(fileSize);
    }
}
