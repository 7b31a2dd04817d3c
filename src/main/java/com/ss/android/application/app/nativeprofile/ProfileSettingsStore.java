/*
 * A single shared preference store named "native_profile" that keeps two profile configs, the top
 * tab setup and the verify link setup. Each config is kept as a Gson-backed preference.
 * saveSettings writes both configs in one bulk edit. getVerifyLink reads back only the verify link
 * config.
 */
package com.ss.android.application.app.nativeprofile;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.TopTabConfig;
import com.ss.android.application.app.core.VerifyLinkConfig;
import com.ss.android.framework.prefs.PrefStore;

public class ProfileSettingsStore extends PrefStore {

    //////////////////////////////////////////////////
    //
    // Config Setting
    //
    //////////////////////////////////////////////////

    PrefStore.GsonPref<TopTabConfig> profileTabsSetting = new PrefStore.GsonPref<>("profile_tabs_setting", null,
            new PrefStore.Lazy<TypeToken<TopTabConfig>>() {
                @Override
                protected TypeToken<TopTabConfig> create() {
                    // The anonymous TypeToken subclass holds the full generic type TopTabConfig,
                    // which Gson needs in order to rebuild the object. The token is only built
                    // when the Lazy wrapper first asks for it.
                    return new TypeToken<TopTabConfig>() {
                    };
                }
            }
    );

    /**
     * This config is stored under its own key in the same store, with the same lazy TypeToken
     * setup as the tab config.
     */
    PrefStore.GsonPref<VerifyLinkConfig> verifyLinkSetting = new PrefStore.GsonPref<>("profile_verify_link_setting", null,
            new PrefStore.Lazy<TypeToken<VerifyLinkConfig>>() {
                @Override
                protected TypeToken<VerifyLinkConfig> create() {
                    return new TypeToken<VerifyLinkConfig>() {
                    };
                }
            }
    );

    //////////////////////////////////////////////////
    //
    // Migrate
    //
    //////////////////////////////////////////////////
    @Override
    protected int getMigrationVersion() {
        // The migration version stays at 0, and onMigrate below does nothing with curVersion.
        return 0;
    }

    @Override
    protected void onMigrate(int curVersion) {

    }

    @Override
    protected String getPrefName() {
        // Both configs are read from and written to the store under this name. Renaming it would
        // leave values saved under the old name out of reach.
        return "native_profile";
    }

    /**
     * The instance is created eagerly when the class loads, so getInstance never returns null and
     * needs no locking.
     */
    private static final ProfileSettingsStore instance = new ProfileSettingsStore();

    public static ProfileSettingsStore getInstance() {
        return instance;
    }

    /**
     * Both configs go through the same BulkEditor, so they are written as one edit rather than as
     * two separate writes. Null arguments are passed straight to setValueInBulk.
     */
    public void saveSettings(final VerifyLinkConfig verifyLink, final TopTabConfig tabs) {
        bulk(new BulkEditAction() {
            @Override
            public void run(BulkEditor editor) {
                profileTabsSetting.setValueInBulk(tabs, editor);
                verifyLinkSetting.setValueInBulk(verifyLink, editor);
            }
        });
    }

    public VerifyLinkConfig getVerifyLink() {
        return verifyLinkSetting.getValue();
    }
}
