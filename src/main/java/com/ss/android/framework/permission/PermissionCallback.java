package com.ss.android.framework.permission;

import java.util.List;

/**
 * Hears how a request for runtime permissions ends. The manager calls onGranted and onDenied;
 * each hands the event on to its other name (onPermissionGranted, onPermissionDenied), so a
 * callback implements the names it likes and hears each event once.
 */
public interface PermissionCallback {

    /** Every permission asked for is granted. */
    default void onGranted() {
        onPermissionGranted();
    }

    /** Some were refused: these ones. */
    default void onDenied(List<String> permissions) {
        onPermissionDenied(permissions);
    }

    default void onPermissionGranted() {
    }

    default void onPermissionDenied(List<String> permissions) {
    }
}
