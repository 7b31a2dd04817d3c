// Part of the stand-in for the device-register SDK (not served by any registry): the open UDID, here the
// device's Android id.
package com.ss.android.deviceregister;

import android.content.Context;
import android.provider.Settings;

public final class OpenUdidProvider {
    private static OpenUdidProvider instance;
    private final Context context;

    private OpenUdidProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized OpenUdidProvider getInstance(Context context) {
        if (instance == null) {
            instance = new OpenUdidProvider(context);
        }
        return instance;
    }

    public String getOpenUdid(boolean create) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
