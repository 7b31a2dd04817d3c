package com.ss.android.framework.permission;

import android.content.Context;

/**
 * Takes the user to the system settings page of this app, where a permission that was refused
 * for good ("never ask again") is granted by hand.
 */
public final class PermissionSettingsHelper {

    private PermissionSettingsHelper() {
    }

    /** Opens this app's details page in the system settings; nothing without a context. */
    public static void openSettings(Context context) {
        if (context == null) {
            return;
        }
        context.startActivity(com.ss.android.uilib.base.page.permission.PermissionSettingsHelper.createSettingsIntent(context));
    }
}
