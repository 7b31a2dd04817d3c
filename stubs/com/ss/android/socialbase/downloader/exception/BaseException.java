// Part of the stand-in for the socialbase downloader SDK (not served by any registry):
// why a download failed.
package com.ss.android.socialbase.downloader.exception;

public class BaseException extends Exception {
    private final int errorCode;

    public BaseException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public BaseException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
