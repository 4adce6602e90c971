// Stand-in for the Polyv video SDK (com.easefun.polyvsdk): why a lesson download failed.
package com.easefun.polyvsdk;

public class PolyvDownloaderErrorReason {
    public enum ErrorType {
        NETWORK_DENIED(1), VID_ERROR(2), WRITE_DISK_ERROR(3);

        private final int code;

        ErrorType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private final ErrorType type;

    public PolyvDownloaderErrorReason(ErrorType type) {
        this.type = type;
    }

    public ErrorType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "PolyvDownloaderErrorReason{type=" + type + "}";
    }
}
