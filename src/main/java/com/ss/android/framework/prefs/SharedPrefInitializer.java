/*
 * On context readiness, builds ConfigParams from the context, the shared Gson, a debug-only
 * enabled flag and a key joining the provider class name with the feature-flag service's storage
 * key, then installs them on the SharePrefHelper singleton.
 */
package com.ss.android.framework.prefs;

import android.content.Context;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.framework.legacy.service.lifecycle.LifecycleListener;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.framework.ConfigParams;
import com.ss.android.framework.SharePrefHelper;
import com.ss.android.framework.setting.SharedPrefProvider;
import com.ss.android.utils.AppEnv;
import com.ss.android.utils.GsonProvider;

public class SharedPrefInitializer implements LifecycleListener {
    @Override
    public void onContextReady(Context context) {
        final ConfigParams params = new ConfigParams.Builder()
                .setContext(context)
                .setGson(GsonProvider.getGson())
                .setEnabled(AppEnv.AppEnvKind.isDebug())
                .setKey(SharedPrefProvider.class.getName()+ServiceManager.getServiceOrNull(FeatureFlagService.class).getStorageKey())
                .build();

        SharePrefHelper.getInstance().setConfig(params);
    }
}
