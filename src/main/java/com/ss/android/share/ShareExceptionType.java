package com.ss.android.share;

/** Failures of a share that have a fixed code and message. */
public enum ShareExceptionType {
    FAIL_GET_STORAGE_PERMISSION(9, "fail to get storage permission"),
    SHARE_FILE_URL_IS_EMPTY(10, "share file url is empty");

    private final int errorCode;
    private final String message;

    ShareExceptionType(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
