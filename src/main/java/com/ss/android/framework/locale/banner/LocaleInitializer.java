/*
 * Startup task that prepares locale handling once per instance. The first start() initializes
 * LocaleRegistry with the application. When AppConstants.forceDefaultLocale is set, it also gives
 * the registry a supplier that builds a new Locale with language "default" and country "IN" on
 * each call. Later start() calls return at once.
 */
package com.ss.android.framework.locale.banner;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.startup.Startable;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.framework.locale.LocaleManager;
import com.ss.android.utils.app.LocaleRegistry;

import java.util.Locale;

public class LocaleInitializer implements Startable {
    private boolean initialized = false;

    @Override
    public void start() {
        if (initialized) {
            return;
        }
        initialized = true;
        applyDefaultLocale();
    }


    private void applyDefaultLocale() {
        LocaleManager.initLocale(BaseApplication.getInstance());
        // use a fixed default locale when the flag is on
        if (AppConstants.forceDefaultLocale) {
            LocaleRegistry.getInstance().setDefaultLocaleSupplier(() -> createDefaultLocale());
        }
    }

    private static Locale createDefaultLocale() {
        return new Locale("default", "IN");
    }
}
