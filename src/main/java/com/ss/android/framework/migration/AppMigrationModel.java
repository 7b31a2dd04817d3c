/*
 * Persists four preference values in the prefs file app_migration_model and exposes them through
 * the TrackingProvider getters, which the migration classes call through ServiceManager. The
 * getter names don't match the keys: the primary and secondary stores are the two booleans, the
 * loader is the string id and the cache is the int flag.
 */
package com.ss.android.framework.migration;

import com.bytedance.i18n.business.framework.legacy.service.lifecycle2.TrackingProvider;
import com.ss.android.framework.prefs.PrefStore;

/**
 * Prefs data for Application migrations
 */
public class AppMigrationModel extends PrefStore implements TrackingProvider {
    public final StringPref babeId = new StringPref("babe_id", "");
    /**
     * Holds 0 or 1 rather than a boolean, matching how the account migration writes and compares
     * the cache value.
     */
    public final IntPref babeLoggedIn = new IntPref("babe_logged_in", 0);
    public final BooleanPref nrIsAdFree = new BooleanPref("nr_is_ad_free", false);
    public final BooleanPref nrSavedMigrated = new BooleanPref("nr_saved_migrated", false);

    @Override
    public BooleanPref getPrimaryStore() {
        return nrIsAdFree;
    }

    @Override
    public BooleanPref getSecondaryStore() {
        return nrSavedMigrated;
    }

    @Override
    public StringPref getLoader() {
        return babeId;
    }

    @Override
    public IntPref getCache() {
        return babeLoggedIn;
    }

    @Override
    protected void onMigrate(int oldVersion) {
        //nothing todo
    }

    @Override
    protected int getMigrationVersion() {
        // onMigrate does nothing, so no stored value is transformed whatever version the base
        // class compares.
        return 0;
    }

    @Override
    protected String getPrefName() {
        return "app_migration_model";
    }


}
