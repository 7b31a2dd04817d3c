/*
 * Keeps the last known UGC account status in a preference store as six values: uid, status, limit
 * time, maximum and remaining limit counts, and the time of the last write in epoch seconds.
 * updateStatus and reset each overwrite all six values and then log them through describe.
 * shouldUpdate reads only the last-write time to decide whether the stored values are stale.
 */
package com.ss.android.application.communitystatus

import android.util.Log
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.framework.prefs.PrefStore

private const val KEY_UGC_ACCOUNT_UID = "ugc_account_uid"
private const val KEY_UGC_ACCOUNT_STATUS = "ugc_account_status"
private const val KEY_UGC_ACCOUNT_LIMIT_TIME = "ugc_account_limit_time"
private const val KEY_UGC_ACCOUNT_LIMIT_COUNT_MAX = "ugc_account_limit_count_max"
private const val KEY_UGC_ACCOUNT_LIMIT_COUNT_REMAINING =
    "ugc_account_limit_count_remaining"
private const val KEY_UGC_ACCOUNT_LAST_UPDATE_TIME =
    "ugc_account_last_update_time"
/**
 * Used both as the log tag and, through getPrefName, as the preference name.
 */
private const val TAG = "ugc_account_status"

/**
 * Stores the ugc account status in local SP.
 */
object UgcAccountStatusStore : PrefStore() {

    // update interval, in minutes
    private val updateIntervalMinutes =
        UgcDependencies.get().getConfig().getBatchSize()

    override fun getPrefName() = TAG
    override fun getMigrationVersion() = 0

    override fun onMigrate(version: Int) {
    }

    // uid
    private val ugcUid = LongPref(KEY_UGC_ACCOUNT_UID, -1L)

    // account status
    private val ugcStatus = IntPref(KEY_UGC_ACCOUNT_STATUS, 0)
    // limit time
    private val ugcLimitTime = LongPref(KEY_UGC_ACCOUNT_LIMIT_TIME, -1L)

    // limit count max
    private val ugcLimitCountMax = IntPref(KEY_UGC_ACCOUNT_LIMIT_COUNT_MAX, 3)

    // limit count remaining
    private val ugcLimitCountRemaining = IntPref(KEY_UGC_ACCOUNT_LIMIT_COUNT_REMAINING, -1)

    // last update time, in seconds
    private val ugcLastUpdateTime = LongPref(KEY_UGC_ACCOUNT_LAST_UPDATE_TIME, -1L)

    /**
     * Any argument left out is stored as its default, which is the same value reset writes. The
     * last-update time is stamped here and is never passed in.
     */
    fun updateStatus(
        uid: Long,
        status: Int? = 0,
        limitTime: Long? = -1L,
        limitAllCount: Int? = 3,
        limitCount: Int? = -1
    ) {
        ugcUid.value = uid
        ugcStatus.value = status
        ugcLimitTime.value = limitTime
        ugcLimitCountMax.value = limitAllCount
        ugcLimitCountRemaining.value = limitCount
        ugcLastUpdateTime.value = System.currentTimeMillis() / 1000
        Log.d(TAG, describe())
    }

    /**
     * The last-update time of -1 makes the next shouldUpdate return true.
     */
    fun reset() {
        ugcUid.value = -1L
        ugcStatus.value = 0
        ugcLimitTime.value = -1L
        ugcLimitCountMax.value = 3
        ugcLimitCountRemaining.value = -1
        ugcLastUpdateTime.value = -1L
        Log.d(TAG, describe())
    }

    /**
     * The status last stored for the signed-in account, 0 when none was.
     */
    fun getStatus(): Int = ugcStatus.value

    private fun describe(): String {
        return "LOCAL SP -> uid = ${ugcUid.value} , status = ${ugcStatus.value}, limitTime = ${ugcLimitTime.value}" +
            ", limitCountMax = ${ugcLimitCountMax.value}, " +
            "limitCountRemaining = ${ugcLimitCountRemaining.value}, lastUpdateTime = ${ugcLastUpdateTime.value}"
    }

    /**
     * The comparison is strict and in seconds. With an interval of 30 and a last write at 1000, a
     * check at 2800 gives 1800, which is not over, so the result is false; a check at 2801 gives
     * true.
     */
    fun shouldUpdate(): Boolean {
        // if never update OR time is over
        return if (ugcLastUpdateTime.value == -1L) true
        else ((System.currentTimeMillis() / 1000) - ugcLastUpdateTime.value) > updateIntervalMinutes * 60
    }
}
