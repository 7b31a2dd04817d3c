/*
 * Saves locale choices under "locale_model" and serves them through LocaleSettingsStore. It keeps
 * the selected locales, the locales offered in the language alert, a server flag for the alert, a
 * count of how often the alert has been shown, and a last-update time. updateSettings writes the
 * given values in one batch and then pushes the stored locale list to LocaleProvider. isEnabled
 * and reset together gate the alert.
 */
package com.ss.android.application.app.settings;

import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleSettingsStore;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.gson.reflect.TypeToken;
import com.ss.android.framework.locale.SettingLocaleEntity;
import com.ss.android.framework.prefs.PrefStore;
import com.ss.android.utils.app.LocaleProvider;

import java.util.ArrayList;
import java.util.List;

public class LocaleSettings extends PrefStore implements LocaleSettingsStore {

    public GsonPref<List<SettingLocaleEntity>> locales = new GsonPref<>("locales",
            new ArrayList<>(),
            new Lazy<TypeToken<List<SettingLocaleEntity>>>() {
                @Override
                protected TypeToken<List<SettingLocaleEntity>> create() {
                    return new TypeToken<List<SettingLocaleEntity>>() {
                    };
                }
            });

    public GsonPref<List<SettingLocaleEntity>> alertAvailableLocales = new GsonPref<>("alert_available_locales",
            new ArrayList<>(),
            new Lazy<TypeToken<List<SettingLocaleEntity>>>() {
                @Override
                protected TypeToken<List<SettingLocaleEntity>> create() {
                    return new TypeToken<List<SettingLocaleEntity>>() {
                    };
                }
            });
    public IntPref showLanguageSelectAlert = new IntPref("show_language_select_alert", 0);
    private IntPref hasShownLanguageSelectAlert = new IntPref("has_shown_language_select_alert", 0);
    public LongPref clientTimeFix = new LongPref("client_time_fix", 0L);

    /**
     * Returns the LocaleSettingsStore registered with ServiceManager. This can be null when none
     * is registered.
     */
    public static LocaleSettingsStore getLocaleService() {
        return ServiceManager.getServiceOrNull(LocaleSettingsStore.class);
    }

    @Override
    public List<SettingLocaleEntity> getSelectedLocales() {
        if (locales != null) {
            return locales.getValue();
        }
        return null;
    }

    @Override
    public List<SettingLocaleEntity> getRecentLocales() {
        return alertAvailableLocales.getValue();
    }

    @Override
    public boolean isEnabled() {
        // The alert is enabled only when the flag is exactly 1 and the alert has never been shown.
        // For example, flag 1 with count 0 gives true, but after one reset the count is 1 and the
        // result is false.
        return hasShownLanguageSelectAlert.getIntValue() == 0 && showLanguageSelectAlert.getIntValue() == 1;
    }

    @Override
    public void reset() {
        // Each call adds one to the shown count. Because isEnabled needs the count to be 0, the
        // first call disables the alert for good.
        int hasShownLanguageSelectAlert = this.hasShownLanguageSelectAlert.getIntValue();
        this.hasShownLanguageSelectAlert.setIntValue(++hasShownLanguageSelectAlert);
    }

    @Override
    public void updateSettings(final List<SettingLocaleEntity> newLocales,
                               final Integer showAlert,
                               final List<SettingLocaleEntity> newAlertLocales) {
        // A null argument leaves that stored value unchanged. The non-null values are all written
        // through the same bulk editor.
        bulk(new BulkEditAction() {
            @Override
            public void run(BulkEditor editor) {
                if (newLocales != null) {
                    locales.setValueInBulk(newLocales, editor);
                }
                if (showAlert != null) {
                    showLanguageSelectAlert.setIntValueInBulk(showAlert, editor);
                }
                if (newAlertLocales != null) {
                    alertAvailableLocales.setValueInBulk(newAlertLocales, editor);
                }
            }
        });
        // The list is read back after the bulk write. LocaleProvider therefore gets the stored
        // list, which is the previous one when newLocales was null.
        LocaleProvider.getInstance().setLocales(locales.getValue());
    }

    /**
     * The last-update time is kept under the key "client_time_fix".
     */
    @Override
    public long getLastUpdate() {
        return clientTimeFix.getLongValue();
    }

    @Override
    public void setLastUpdate(long clientTimeFix) {
        this.clientTimeFix.setLongValue(clientTimeFix);
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected String getPrefName() {
        return "locale_model";
    }

    @Override
    protected void onMigrate(int oldVersion) {
        // No need to migrate
    }
}
