package com.ss.android.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.utils.context.AppContext;

/**
 * Opens the app's settings file ("app_setting", which most settings read) at start, on a
 * background thread, so that the first reads on the main thread find it loaded.
 */
public final class PrefsInitializer {
    private PrefsInitializer() {
    }

    public static void init() {
        final Context context = ServiceManager.getService(AppContext.class).getContext();
        ThreadPools2.runBackground(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = SpManager.getInstance().getSharedPreferences(context, "app_setting");
                prefs.getAll();
            }
        });
    }
}
