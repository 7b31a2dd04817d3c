package com.ss.android.framework.permission;

import java.util.List;

/**
 * Hears how a request for runtime permissions ends.
 */
public interface PermissionCallback {

    /** Every permission asked for is granted. */
    void onGranted();

    /** Some were refused: these ones. */
    void onDenied(List<String> permissions);
}
