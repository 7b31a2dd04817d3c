/*
 * Persists the latest post trace id in its own preference file, defaulting to an empty string;
 * version 0 has no migration steps.
 */
package com.ss.android.article.ugc.trace2

import com.ss.android.framework.prefs.PrefStore

object TraceIdRecord : PrefStore() {

    val record = StringPref("buzz_trace_id_record", "")

    override fun getPrefName(): String = "_buzz_ugc_trace_id_model"
    override fun getMigrationVersion(): Int = 0
    override fun onMigrate(currentVersion: Int) {}

}
