// Part of the stand-in for Play Core (not served by any registry): a failed split-install request
// with its error code (-5: the install API is not available on this device).
package com.google.android.play.core.splitinstall;

public class SplitInstallException extends RuntimeException {
    public static final int API_NOT_AVAILABLE = -5;
    private final int errorCode;

    public SplitInstallException(int errorCode) {
        super("Split Install Error(" + errorCode + ")");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
