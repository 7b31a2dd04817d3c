/*
 * Keeps location-permission switches and counters in the preference store named location_model,
 * each field being a typed preference with its key and default.
 */
package com.ss.android.uilib.widge.wheel

import com.ss.android.framework.prefs.PrefStore

/**
 * 存储一些开关和状态
 */
object LocationModelPrefs : PrefStore() {
    override fun getPrefName(): String = "location_model"

    override fun onMigrate(version: Int) {
    }

    /**
     * Version 0 with an empty onMigrate means stored values are never migrated.
     */
    override fun getMigrationVersion(): Int = 0

    /**地理位置权限拒绝次数*/
    val permissionDenyCount: IntPref = IntPref("permission_deny_count", 0)
    /** 是否上传UGC时需要请求地理位置权限 */
    val requestWhenUgc: BooleanPref = BooleanPref("request_when_ugc", false)
    val daysWhenUgc: IntPref = IntPref("days_when_ugc", 3)
    val requestPermissionTimes: IntPref = IntPref("request_permission_times", 0) //累计获取地理位置权限的系统请求次数
    val notShowInNearby: BooleanPref = BooleanPref("not_show_in_nearby", false)
    /**
     * Stays 0 until a request time is stored.
     */
    val lastRequestTimeWhenUgc: LongPref = LongPref("last_request_time_when_ugc", 0)
    val neverAskAgain: BooleanPref = BooleanPref("never_ask_again", false)
}
