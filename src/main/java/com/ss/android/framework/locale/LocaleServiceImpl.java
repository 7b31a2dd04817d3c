/*
 * Implements the locale service. It builds locale lists from the user's recent locales in
 * settings, keeping only those in the build's supported list, and turns the selected ones into a
 * display list headed by a title item. It also sends analytics events for a locale choice and for
 * the initial locale, and reports empty-locale errors. Shared state is the static supportedLocales
 * list, filled once at class load, and the LocaleRegistry instance, which getAvailableLocales
 * updates before reading.
 */
package com.ss.android.framework.locale;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.settings.LocaleSettings;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.app.AppLocaleManager;
import com.ss.android.utils.app.LocaleHelper;
import com.ss.android.utils.app.LocaleRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LocaleServiceImpl implements LocaleService {
    /**
     * Filled once at class load from AppConstants.supportedLocales and used only as an exact-match
     * filter, so its entries must already be in the lowercase language_region form that
     * toLocaleString produces.
     */
    private static List<String> supportedLocales = new ArrayList<>();
    private static String defaultLocale = AppConstants.LANGUAGE_CODE;

    static {
        if (!TextUtils.isEmpty(defaultLocale)) {
            LocaleHelper.isValidLocaleString(defaultLocale);
        }

        supportedLocales.addAll(Arrays.asList(AppConstants.supportedLocales));

        if (supportedLocales != null) {
            supportedLocales.size();
        }
    }

    @Override
    public String[] getAvailableLocales() {
        LocaleRegistry locales = LocaleRegistry.getInstance();
        // The saved selection is written into the registry before its list is read, so the result
        // reflects what settings currently mark as selected.
        locales.setSelected(LocaleSettings.getLocaleService().getSelectedLocales());
        return locales.getLocales();
    }

    @Override
    public String[] getDefaultLocales() {
        // The list comes from the recent locales in settings; null or empty recents give an empty
        // array.
        List<SettingLocaleEntity> recentLocales = LocaleSettings.getLocaleService().getRecentLocales();
        ArrayList<String> locales = new ArrayList<>();
        if (recentLocales != null && !recentLocales.isEmpty()) {
            for (SettingLocaleEntity entity : recentLocales) {
                // Maps "id" to "in", the older code Java uses for Indonesian, so an entity with
                // language "ID" and region "ID" becomes "in_id". The entity itself is changed in
                // place.
                if ("id".equalsIgnoreCase(entity.language)) {
                    entity.language = "in";
                }
                String locale = entity.toLocaleString(entity);
                // Null or empty strings are always dropped, and so is any string not in
                // supportedLocales.
                if (supportedLocales.contains(locale) && !TextUtils.isEmpty(locale)) {
                    locales.add(locale);
                }
            }
        }
        return locales.toArray(new String[locales.size()]);
    }

    @Override
    public String getLocaleTag(String locale) {
        return LocaleRegistry.getInstance().getLocaleTag(locale);
    }

    @Override
    public List<String> filterLocales(Context context, String[] locales, boolean flag) {
        return LocaleHelper.getLocaleNames(context, locales, flag);
    }

    @Override
    public List<LocaleItem> getSupportedLocales(Context context) {
        // The result always starts with one type-2 header item titled from resources, followed by
        // one type-1 item per non-empty name from filterLocales; with no selected locales it holds
        // only the header.
        List<LocaleItem> localeItems = new ArrayList<>();
        String[] locales = getSelectedLocales();

        List<String> localesFiltered = filterLocales(context, locales, true);
        LocaleItem localeItemSelectedHeader = new LocaleItem();
        localeItemSelectedHeader.setText(context.getResources().getString(
                R.string.setting_feed_language_dialog));
        localeItemSelectedHeader
                .setType(2); // header of the selected locales
        localeItems.add(localeItemSelectedHeader);

        for (String item : localesFiltered) {
            LocaleItem localeItem = new LocaleItem();
            if (!TextUtils.isEmpty(item)) {
                localeItem.setText(item);
                localeItem.setType(1); // selected locale entry
                localeItems.add(localeItem);
            }
        }
        return localeItems;
    }

    /**
     * Filters the same way as getDefaultLocales. When the recent list is null or empty it defers
     * to getDefaultLocales, which reads the recent list again.
     */
    private String[] getSelectedLocales() {

        List<SettingLocaleEntity> recentLocales = LocaleSettings.getLocaleService().getRecentLocales();
        if (recentLocales == null || recentLocales.size() <= 0) {
            return getDefaultLocales();
        }

        ArrayList<String> locales = new ArrayList<>();
        for (SettingLocaleEntity entity : recentLocales) {
            if ("id".equalsIgnoreCase(entity.language)) {
                entity.language = "in";
            }
            String locale = entity.toLocaleString(entity);
            if (supportedLocales.contains(locale) && !TextUtils.isEmpty(locale)) {
                locales.add(locale);
            }
        }
        return locales.toArray(new String[locales.size()]);

    }

    @Override
    public void initLocales(Context context) {
        // LocaleChangeReceiver reaches this on every broadcast it receives.
        AppLocaleManager.init(context);
    }

    @Override
    public void changeLocale(Context context, String currentLang, String oldLanguage, String fromWhere) {
        EventUtils.ChooseLocaleSubmitEvent chooseLocaleSubmitEvent = new EventUtils.ChooseLocaleSubmitEvent();
        // Returns without sending when either language is null, and the event built above is then
        // discarded.
        if (oldLanguage == null || currentLang == null) {
            return;
        }
        // Lowercasing with Locale.ROOT keeps the value independent of the device locale: "ID_ID"
        // becomes "id_id", where a Turkish default locale would give a dotless i.
        chooseLocaleSubmitEvent.original_language = oldLanguage.toLowerCase(Locale.ROOT);
        chooseLocaleSubmitEvent.choose_language = currentLang.toLowerCase(Locale.ROOT);
        chooseLocaleSubmitEvent.position = fromWhere;

        StatisticSender.send(context, chooseLocaleSubmitEvent);
    }

    @Override
    public boolean isAutoDetect() {
        // True only when region or language gating is on and the app locale's country equals "IN",
        // ignoring case; with neither gate on the result is false.
        if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isRegionGated() || ServiceManager.getServiceOrNull(FeatureFlagService.class)
                .isLanguageGated()) {
            return "in".equalsIgnoreCase(AppData.getInstance().getLocale().getCountry());
        }
        return false;
    }

    @Override
    public void saveLocale(String from, String language, String country) {
        EventUtils.ApplogInitLocaleEvent applogInitLocaleEvent = new EventUtils.ApplogInitLocaleEvent();
        Locale oldLocale = AppData.getInstance().getLocale();
        // No event is sent while the app has no locale.
        if (oldLocale == null) {
            return;
        }
        applogInitLocaleEvent.position = from;
        // The old locale is joined with a hyphen and the new one with an underscore. For example,
        // old locale pt/BR with new language "pt" and country "BR" logs "pt-BR" against "pt_BR".
        applogInitLocaleEvent.mApplocale = oldLocale.getLanguage() + "-" + oldLocale.getCountry();
        applogInitLocaleEvent.mApploglocale = language + "_" + country;
        StatisticSender.send(BaseApplication.getInstance(), applogInitLocaleEvent);
    }

    @Override
    public void resetPosition(String from) {
        // Reports with an empty wrongLocale, giving a message such as "EmptyLocale. Position: X
        // wrongLocale ".
        reportEmptyLocale(from, "");
    }

    public void reportEmptyLocale(String from, String wrongLocale) {
        // Any Throwable from building or logging the report is swallowed, so reporting never
        // interrupts the caller.
        try {
            Throwable t = new Exception("EmptyLocale. Position: " + from + " wrongLocale " + wrongLocale);
            ErrorReporter.logError(t);
        } catch (Throwable throwable) {

        }
    }
}
