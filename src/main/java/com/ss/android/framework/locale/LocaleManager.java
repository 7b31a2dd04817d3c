/*
 * Gives one shared entry point to locale handling. getInstance returns the object kept by a
 * Singleton holder, initLocale prepares the LocaleRegistry with the application context, and
 * getLocaleProvider looks up the injected LocaleProvider service on first use and keeps it.
 */
package com.ss.android.framework.locale;

import android.content.Context;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.utils.app.LocaleRegistry;
import com.ss.android.utils.app.Singleton;

/**
 * 统一入口管理类
 */
public class LocaleManager {
    /**
     * create() forwards to createInstance(), so the holder's factory builds a plain new
     * LocaleManager.
     */
    private static Singleton<LocaleManager> sInstanceHolder = new Singleton() {
        @Override
        protected Object create() {
            return this.createInstance();
        }

        protected LocaleManager createInstance() {
            return new LocaleManager();
        }
    };
    private LocaleProvider localeProvider;

    public static LocaleManager getInstance() {
        return sInstanceHolder.get();
    }

    public static void initLocale(Context context) {
        LocaleRegistry.getInstance().init(context.getApplicationContext());
    }

    public LocaleProvider getLocaleProvider() {
        // A null lookup result is not kept, so a provider registered later is found on the next
        // call.
        if (localeProvider == null) {
            localeProvider = ServiceManager.getServiceOrNull(LocaleProvider.class);
        }
        return localeProvider;
    }
}
