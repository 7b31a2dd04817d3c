/*
 * Stores one int, last_lite_version, in the lite_migrate preference store, reached through a
 * lazily created single instance. It reads -1 until setMigrationVersion writes a value in a bulk
 * edit.
 */
package com.ss.android.framework.prefs;

public class LiteMigrationPrefs extends PrefStore {

    private final String prefName = "lite_migrate";
    private static LiteMigrationPrefs instance;
    private final String versionKey = "last_lite_version";

    /**
     * LegacyPrefsMigrator.prepare writes HostConfig.apiVersion here once it has moved the old
     * files.
     */
    public PrefStore.IntPref lastVersion = new PrefStore.IntPref(versionKey, -1);

    private LiteMigrationPrefs(){}

    public static LiteMigrationPrefs getInstance(){
        if (instance == null){
            instance = new LiteMigrationPrefs();
        }
        return instance;
    }

    public void setMigrationVersion(final int version){
        this.bulk(new PrefStore.BulkEditAction() {
            @Override
            public void run(PrefStore.BulkEditor bulkEditor) {
                lastVersion.setIntValueInBulk(version, bulkEditor);
            }
        });
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected String getPrefName() {
        return prefName;
    }

    @Override
    protected void onMigrate(int i) {

    }
}
