package com.ss.android.framework.prefs;

/**
 * How LegacyPrefsMigrator treats one key of the old model prefs: mode 3 copies its value into
 * app_setting, any other mode drops it. model names the old prefs file the key belongs to.
 */
public class MigrationRule {
    public final String model;
    public final int mode;

    /**
     * A key that is dropped.
     */
    public MigrationRule(String model) {
        this(model, 1);
    }

    public MigrationRule(String model, int mode) {
        this.model = model;
        this.mode = mode;
    }
}
