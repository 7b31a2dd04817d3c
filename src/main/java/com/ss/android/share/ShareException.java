package com.ss.android.share;

/**
 * Why a share failed: the platform (channel) it went to, an error code of the constants below and
 * a message.
 */
public class ShareException extends Exception {

    /** Getting the video to share failed. */
    public static final int DOWNLOAD_ERROR = 1;
    /** The user cancelled. */
    public static final int CANCELLED = 2;
    public static final int NO_VIDEO_SHARE_DOWNLOAD_URL = 3;
    public static final int APP_NOT_INSTALL = 4;
    public static final int UNEXPECTED_RESULT = 5;
    public static final int CONTENT_ERROR = 6;
    public static final int NO_GIF_SHARE_DOWNLOAD_URL = 7;
    public static final int DOWNLOAD_GIF_TIMEOUT = 8;

    private final int platform;
    private final int errorCode;

    public ShareException(int errorCode, String message) {
        this(0, errorCode, message);
    }

    public ShareException(int platform, int errorCode, String message) {
        super(message);
        this.platform = platform;
        this.errorCode = errorCode;
    }

    public ShareException(int platform, ShareExceptionType type) {
        this(platform, type.getErrorCode(), type.getMessage());
    }

    public int getPlatform() {
        return platform;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
