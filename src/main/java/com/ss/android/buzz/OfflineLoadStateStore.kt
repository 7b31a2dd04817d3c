package com.ss.android.buzz

import com.ss.android.framework.prefs.PrefStore

/**
 * The stored load state of the offline web resources: MainInitTask hands it to
 * OfflineWebResources.load as its force-update flag at start. False until something sets it.
 */
object OfflineLoadStateStore : PrefStore(), LoadStateProvider {
    override fun getPrefName(): String = "offline_web_load_state"
    override fun getMigrationVersion(): Int = 0
    override fun onMigrate(from: Int) {}

    override val loadState = BooleanPref("offline_web_force_update", false)
}
