/*
 * Saves the login platform order and a boolean flag under "account_settings", and exposes them
 * through AlertSettingStore. setRateInfo writes them, and getRateInfo and isRateEnabled read them.
 * The migration version is 1, and onMigrate deletes a legacy order key that is kept apart from the
 * current "migrated_login_platform_order" key.
 */
package com.ss.android.application.app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.LoginPlatformConfig;
import com.ss.android.framework.prefs.PrefStore;
import com.ss.android.framework.statistic.ThrowableReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginSettings extends PrefStore implements AlertSettingStore {
    /**
     * When nothing is stored, the default comes from defaultLoginPlatformOrder().
     */
    public GsonPref<LoginPlatformConfig> loginPlatformOrder = new GsonPref<>("migrated_login_platform_order",
        defaultLoginPlatformOrder(),
        new Lazy<TypeToken<LoginPlatformConfig>>() {
            @Override
            protected TypeToken<LoginPlatformConfig> create() {
                return new TypeToken<LoginPlatformConfig>() {
                };
            }
        });

    public BooleanPref forceFetchUserInfo = new BooleanPref("force_fetch_user_info", true);

    @Override
    protected String getPrefName() {
        return "account_settings";
    }

    @Override
    protected int getMigrationVersion() {
        return 1;
    }

    /**
     * Removes the legacy "login_platform_order" key.
     */
    @Override
    protected void onMigrate(int oldVersion) {
        // Only oldVersion 1 triggers the cleanup. Every other value leaves the file untouched.
        if (oldVersion == 1) {
            try {
                // Opens the same preference file by name and removes only the old key. apply()
                // writes the change in the background.
                SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.remove("login_platform_order");
                editor.apply();
            } catch (Throwable t) {
                // Any failure while removing the key is reported here rather than thrown, so
                // migration never aborts the caller.
                ThrowableReporter.reportThrowable(t);
            }
        }
    }

    /**
     * The defaults are major platforms facebook, google and twitter in that order, with no minor
     * platforms. The major list comes from Arrays.asList, so it has a fixed size.
     */
    private LoginPlatformConfig defaultLoginPlatformOrder() {
        List<String> defaultMajorPlatformOrder = Arrays.asList(
            "facebook",
            "google",
            "twitter");
        List<String> minorPlatforms = new ArrayList<>();
        return new LoginPlatformConfig(defaultMajorPlatformOrder, minorPlatforms);
    }

    @Override
    public void setRateInfo(final Boolean AlertEnabled, final LoginPlatformConfig info) {
        bulk(new BulkEditAction() {
            @Override
            public void run(BulkEditor editor) {
                // The AlertEnabled argument is stored in forceFetchUserInfo, and isRateEnabled
                // reads it back. A null leaves it unchanged.
                if (AlertEnabled != null) {
                    forceFetchUserInfo.setBooleanValueInBulk(AlertEnabled, editor);
                }
                if (null != info) {
                    // Copies both lists into new lists with lower-cased names, so "Google" is
                    // stored as "google" and the caller's lists are not modified. Both lists in
                    // info must be non-null, because they are iterated directly.
                    LoginPlatformConfig lowerPlatformInfo = new LoginPlatformConfig();
                    List<String> majorLoginPlatform = new ArrayList<>();
                    for (String platform : info.majorLoginPlatform) {
                        majorLoginPlatform.add(platform.toLowerCase());
                    }
                    List<String> minorLoginPlatform = new ArrayList<>();
                    for (String platform : info.minorLoginPlatform) {
                        minorLoginPlatform.add(platform.toLowerCase());
                    }
                    lowerPlatformInfo.majorLoginPlatform = majorLoginPlatform;
                    lowerPlatformInfo.minorLoginPlatform = minorLoginPlatform;

                    loginPlatformOrder.setValueInBulk(lowerPlatformInfo, editor);
                }
            }
        });
    }

    @Override
    public LoginPlatformConfig getRateInfo() {
        return loginPlatformOrder.getValue();
    }

    @Override
    public boolean isRateEnabled() {
        return forceFetchUserInfo.getBooleanValue();
    }
}
