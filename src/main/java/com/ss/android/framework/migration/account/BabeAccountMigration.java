/*
 * Copies an account id and a logged-in flag from the default shared preferences into the
 * TrackingProvider store, then reads them back to refresh account data and to fill outgoing
 * parameter maps. start records the values, startWith refreshes account data when the flag is 1,
 * and startWithParams copies both into the caller's map. The later two see the values written by
 * start or persisted from an earlier run.
 */
package com.ss.android.framework.migration.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bytedance.i18n.business.framework.legacy.service.lifecycle2.LifecycleCallback;
import com.bytedance.i18n.business.framework.legacy.service.lifecycle2.TrackingProvider;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.utils.kit.Logger;

import java.util.Map;

@SuppressWarnings("unused")
public class BabeAccountMigration implements LifecycleCallback {

    public static final String TAG = "BabeAccountMigration";

    @Override
    public void start() {
        saveBabeId();
    }

    @Override
    public void startWithParams(Map<String, String> params) {
        // A null map is skipped; otherwise the map is changed in place, overwriting any existing
        // babe_id and babe_logged_in keys.
        if (params != null) {
            params.put("babe_id",
                    ServiceManager.getServiceOrNull(TrackingProvider.class).getLoader().getValue());
            params.put("babe_logged_in",
                    ServiceManager.getServiceOrNull(TrackingProvider.class).getCache().getValue().toString());

            Logger.info(TAG, "appendId: babe_id "
                    + ServiceManager.getServiceOrNull(TrackingProvider.class).getLoader().getValue());
        }
    }

    private void saveBabeId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
        String id = prefs.getString("user_id_v6", null);
        Logger.info(TAG, "saveBabeId: " + id);
        Map<String, ?> allKeys = prefs.getAll();
        // This loop only logs the matching keys and changes no stored value.
        for (Map.Entry<String, ?> entry : allKeys.entrySet()) {
            if (entry.getKey().startsWith("localeLoginData_id-id")) {
                Logger.info(TAG, entry.getKey() + " " + entry.getValue());
            }
        }
        ServiceManager.getServiceOrNull(TrackingProvider.class).getCache()
                .setValue(prefs.contains("localeLoginData_id-id") ? 1 : 0);
        // id is null when user_id_v6 is absent and is stored as it is.
        ServiceManager.getServiceOrNull(TrackingProvider.class).getLoader().setValue(id);
    }

    @Override
    public void startWith(Context context) {
        // Only the exact value 1 triggers the account refresh; 0 or any other number does nothing.
        if (ServiceManager.getServiceOrNull(TrackingProvider.class).getCache().getValue().intValue()
                == 1) {
            AccountDataManager.getInstance().refresh(context);
        }
    }

}
