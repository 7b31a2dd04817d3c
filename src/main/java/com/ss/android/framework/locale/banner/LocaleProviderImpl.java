/*
 * Supplies the framework's LocaleProvider by handing each call to another source. Saved language,
 * selection state and clearing go to the InitStatus service, while the locale version, default and
 * supported list come straight from AppConstants. Applying a locale goes to the locale updater
 * held by MineServiceHolder, and the current locale is read from AppData. The class has no fields,
 * so every call reflects the current value of its source.
 */
package com.ss.android.framework.locale.banner;

import android.content.Context;

import com.bytedance.i18n.business.framework.init.service.InitStatus;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.mine.service.MineServiceHolder;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.framework.locale.LocaleProvider;

import java.util.Locale;

public class LocaleProviderImpl implements LocaleProvider {

    @Override
    public String getSavedLanguage() {
        return ServiceManager.getServiceOrNull(InitStatus.class).getSavedLanguage();
    }

    @Override
    public boolean hasSelectedLanguage() {
        return ServiceManager.getServiceOrNull(InitStatus.class).isLanguageSelected();
    }

    @Override
    public int getLocaleVersion() {
        return AppConstants.localeVersion;
    }

    @Override
    public String getDefaultLocale() {
        return AppConstants.LANGUAGE_CODE;
    }

    @Override
    public String[] getSupportedLocales() {
        return AppConstants.supportedLocales;
    }

    @Override
    public void applyLocale(Context context, Locale newLocale) {
        MineServiceHolder.INSTANCE.getLocaleUpdater().applyLocale(context, newLocale);
    }

    @Override
    public void resetLanguage(String position) {
        ServiceManager.getServiceOrNull(InitStatus.class).clearLanguage();
    }

    @Override
    public Locale getCurrentLocale() {
        return AppData.getInstance().getLocale();
    }
}
