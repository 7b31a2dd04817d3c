package com.ss.android.framework.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.ss.android.framework.AppContext;

/**
 * Checks of what the system lets the app do, and the way to the settings page where the user
 * grants the rest (the "white list" of apps that may run in the background).
 */
public final class PermissionChecks {

    private PermissionChecks() {
    }

    /**
     * Since Android 7 the system draws the notification's own background and colours around
     * custom views; a background of their own then shows as a block and is cleared.
     */
    public static boolean shouldClearNotificationBackground() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** The settings page of this app, where its permissions and background running are set; null without a context. */
    public static Intent buildPermissionIntent() {
        Context context = AppContext.application;
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** The package of the settings app that opens that page, or null when none does. */
    public static String getTargetPackageName() {
        Intent intent = buildPermissionIntent();
        if (intent == null) {
            return null;
        }
        ComponentName component = intent.resolveActivity(AppContext.application.getPackageManager());
        return component == null ? null : component.getPackageName();
    }
}
