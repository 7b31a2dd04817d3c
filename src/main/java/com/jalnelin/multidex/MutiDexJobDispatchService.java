/*
 * A start-only service that installs MultiDex for the application on a new thread as soon as it is
 * created. It stops itself when the install ends, whether it succeeds or not. Only on success does
 * it write the current app version code to the private "app_setting" preferences under
 * "multidex_load_last_version_code".
 */
package com.jalnelin.multidex;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;

public class MutiDexJobDispatchService extends Service {
    static final String TAG = "MutiDexJobDispatchService";
    private boolean tryInstallMultiDex(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long beginTime = System.currentTimeMillis();
                    Log.v(TAG, "MultiDex install starts....");
                    // Any exception lands in the catch below, which logs it and still calls
                    // stopSelf.
                    MultiDex.install(getApplication());
                    SharedPreferences preferences = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // The build version code is stored only after install returns. If the install
                    // fails, the earlier value stays and the service still stops. apply() writes
                    // in the background.
                    editor.putInt("multidex_load_last_version_code", AppConstants.APP_VERSION_CODE);
                    editor.apply();
                    stopSelf();
                    Log.d(TAG, "Time Cost:" + (System.currentTimeMillis() - beginTime));
                } catch (Exception e) {
                    Log.e(TAG, "MultiDex install failed", e);
                    stopSelf();
                }
            }
        }).start();
        // The result is not waited for. The outcome is visible only through the stored version
        // code.
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Returns at once while the install thread runs. The service stays up until that thread
        // calls stopSelf.
        tryInstallMultiDex(MutiDexJobDispatchService.this);

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

}
