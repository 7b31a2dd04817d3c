/*
 * Holds process-wide state for client experiments: a lookup of valid configs by id, an android id
 * read once on first access, and a cached hit. readAndroidId reuses a persisted id when there is
 * one, and otherwise asks the system and persists that. It then replaces any unusable value with a
 * random hex id, which it also persists.
 */
package com.ss.android.buzz.util.clientab

import android.content.Context
import com.bytedance.i18n.business.framework.init.service.InitStatus
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.utils.app.ActivityUtils
import com.ss.android.utils.ErrorReporter
import java.math.BigInteger
import java.security.SecureRandom

object ClientABTestManager {
    /**
     * Only configs with isValid set are kept. If two configs share an id, groupBy keeps
     * declaration order, so the first one declared wins.
     */
    private val configsById = ClientABTestConfig.values()
            .filter { it.isValid }
            .groupBy { it.id }
            .map { (key, value) ->
                key to value[0]
            }
            .toMap()

    private val androidID by lazy {
        readAndroidId(BaseApplication.getInst())
    }

    private val lock = Any()

    @Volatile
    private var cachedHit: HitClientAB? = null

    @JvmStatic
    fun getHitGroup(): String? {
        return cachedHit?.hitGroupName
    }

    @JvmStatic
    fun getAdFreeFlag(): String {
        // Reports "1" when the InitStatus service is not enabled and "0" otherwise.
        return if (!ServiceManager.getService(InitStatus::class.java).isEnabled()) {
            "1"
        } else {
            "0"
        }
    }

    private fun readAndroidId(context: Context): String {
        var androidId = ClientABSharedPrefs.androidIdPref.getStringValue()
        if (androidId.isNullOrEmpty()) {
            androidId = ActivityUtils.getAndroidId(context)
            ClientABSharedPrefs.androidIdPref.setStringValue(androidId)
        }
        val result = try {
            // Replace a missing, known-invalid or too short id with a random one padded to 13 chars
            if (androidId.isNullOrEmpty() || "9774d56d682e549c" == androidId || androidId.length < 13) {
                // BigInteger(80, random) lies in 0 until 2^80, so its hex form has at most 20
                // digits. Shorter values get leading F's, so "abc" becomes "FFFFFFFFFFabc" with 13
                // chars.
                val newAndroidId =
                    SecureRandom().let { random ->
                        BigInteger(80, random).toString(16).let {
                            if (it.isNotEmpty() && it[0] == '-') {
                                it.substring(1)
                            } else {
                                it
                            }
                        }.let { h ->
                            val diff = 13 - h.length
                            if (diff > 0) StringBuilder().run {
                                repeat(diff) {
                                    append('F')
                                }
                                append(h)
                            }.toString() else h
                        }
                    }
                ErrorReporter.logError(IllegalStateException("android id illegal, androidId = $androidId, generate new one!"))
                ClientABSharedPrefs.androidIdPref.setStringValue(newAndroidId)
                newAndroidId
            } else {
                androidId
            }
        } catch (e: Exception) {
            // On any exception, the id from prefs or the system is returned unchanged.
            ErrorReporter.logError(e)
            androidId
        }
        // Falls back to "0" when neither source produced an id.
        return result ?: "0"
    }
}
