/*
 * Preference store named client_ab_sp_model that keeps the android id as a string and a
 * Gson-serialized HitClientAB record, which defaults to empty strings. It has no migrations and
 * stays at version 0.
 */
package com.ss.android.buzz.util.clientab

import com.google.gson.reflect.TypeToken
import com.ss.android.framework.prefs.PrefStore

object ClientABSharedPrefs : PrefStore() {

    val androidIdPref = StringPref("client_secure_android_id", "")

    private val hitPref = GsonPref(
        "hit_client_ab",
        HitClientAB("", ""),
        object : Lazy<TypeToken<HitClientAB>>() {
            override fun create(): TypeToken<HitClientAB> {
                return HitClientABTypeToken()
            }
        })
    override fun onMigrate(oldVersion: Int) {
    }

    override fun getMigrationVersion(): Int {
        return 0
    }

    override fun getPrefName(): String = "client_ab_sp_model"
}
