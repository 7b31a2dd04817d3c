// Part of the stand-in for the location SDK (not served by any registry; a device SDK):
// locations come from Android's LocationManager (last known fix); nothing is uploaded.
// BDLocationException: no location could be had.
package com.bytedance.bdlocation.client;

public class BDLocationException extends Exception {
    public BDLocationException(String message) {
        super(message);
    }

    public BDLocationException(String message, Throwable cause) {
        super(message, cause);
    }
}
