/*
 * Caches an upload auth token in memory and in the "uploader_auth" SharedPreferences, and
 * refreshes it from a get_auth endpoint. getAuth takes the memory copy, or loads it from
 * preferences first. It then sorts the token into one of three cases. A usable token is returned
 * at once. A token past half its lifetime starts a background refresh while the current value is
 * returned. An empty or nearly expired token makes the caller wait for the server. Server requests
 * share one Deferred, and a successful fetch updates both the cache and preferences; preload warms
 * this path in the background.
 */
package com.ss.android.article.ugc.upload.ttuploader.auth

import android.content.Context
import android.content.SharedPreferences
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.utils.CustomErrorException
import com.ss.android.utils.toJsonObj
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

object UploaderAuthModel {
    /**
     * Created lazily on first read or write; both paths create it the same way.
     */
    private var preferences: SharedPreferences? = null

    /**
     * Filled from preferences on the first getAuth and replaced after each successful server
     * fetch.
     */
    private var cachedAuth: UploaderAuthBean? = null
    /**
     * Most recent server request, kept so a call made while it is still active reuses it instead
     * of starting another.
     */
    private var authDeferred: Deferred<UploaderAuthBean>? = null

    /**
     * Runs getAuth on the IO dispatcher only when the memory copy is missing or not fully usable;
     * errors are discarded, so a later getAuth sends a new request.
     */
    fun preload() {
        if (needsRefresh()) {
            GlobalScope.async(UgcDependencies.get().getDispatchers().getIoContext()) {
                try {
                    getAuth()
                } catch (e: Exception) {
                    // ignore
                }
            }.start()
        }
    }

    /**
     * Looks only at the memory copy, so before the first load it returns true even if preferences
     * hold a valid token.
     */
    private fun needsRefresh(): Boolean {
        val auth = cachedAuth
        return auth == null || checkAuthState(auth) != STATE_CAN_BE_USED
    }

    suspend fun getAuth(): String {
        val auth = cachedAuth
            ?: getAuthFromSp().also { cachedAuth = it }

        when (checkAuthState(auth)) {
            STATE_CAN_BE_USED -> {
            }
            // The refresh result lands in cachedAuth for later calls, while this call returns the
            // older token; a failure of that refresh is never awaited here.
            STATE_NEEDS_REFRESH -> {
                getAuthFromServerAsync().start()
                // do not wait for refreshing
            }
            STATE_MUST_REFRESH -> {
                // Network and get_auth_fail errors from the request reach the caller through
                // await.
                return getAuthFromServerAsync().await().auth!!
            }
        }
        return auth.auth!!
    }

    /**
     * Missing keys give a null auth and zero times, which checkAuthState classes as must-refresh.
     */
    private suspend fun getAuthFromSp(): UploaderAuthBean = withContext(UgcDependencies.get().getDispatchers().getIoContext()) {
        if (preferences == null) {
            preferences = UgcDependencies.get().getContext().getSharedPreferences("uploader_auth", Context.MODE_PRIVATE)
        }
        val sp = preferences!!

        val auth = sp.getString("auth", null)
        val expireTime = sp.getLong("expire", 0L)
        val updateTime = sp.getLong("update", 0L)

        UploaderAuthBean(auth, expireTime, updateTime)
    }

    @Suppress("ReturnCount")
    private fun getAuthFromServerAsync(): Deferred<UploaderAuthBean> {
        // Only an active request is reused; a completed or failed one is replaced by a fresh
        // request.
        authDeferred?.let {
            if (it.isActive) {
                return it
            }
        }

        return GlobalScope.async(UgcDependencies.get().getDispatchers().getIoContext()) {
            val n = UgcDependencies.get().getSettings()
            val networkHelper = n.getNetworkClient()

            val hostI = "i." + UgcDependencies.get().getSettings().getDomain()
            val hostIsub = "isub." + UgcDependencies.get().getSettings().getDomain()
            val apiVersion = UgcDependencies.get().getSettings().getApiVersion()

            val urlI = "https://$hostI/api/$apiVersion/article/pgc/get_auth"
            val urlisub = "https://$hostIsub/api/$apiVersion/article/pgc/get_auth"

            // The i. host is tried first, and any exception there causes one retry on the isub.
            // host, whose errors propagate.
            val result = try {
                networkHelper.get(urlI)
            } catch (ex: Exception) {
                networkHelper.get(urlisub)
            }

            val jsonResult = result.toJsonObj()

            if ("success" != jsonResult.getString("message")) {
                throw CustomErrorException("get_auth_fail", result)
            }

            val jsonData = jsonResult.getJSONObject("data")
            val expireTime = jsonData.getLong("expire_time")
            val auth = jsonData.getString("auth")

            // A token already expired by local time is rejected, with both times and the body in
            // the message.
            val now = nowSeconds()
            if (now >= expireTime) {
                throw CustomErrorException("get_auth_fail", "expired;$now;$expireTime;$result")
            }

            // The fetch time becomes updateTime, the start of the lifetime that checkAuthState
            // halves.
            saveToSp(auth, expireTime, now)

            val newAuth = UploaderAuthBean(auth, expireTime, now).also { cachedAuth = it }

            return@async newAuth
        }.also { authDeferred = it }
    }

    /**
     * Example: updateTime 1000, expireTime 1600. At now 1200 it is usable, since 400 > 300. At now
     * 1300 it needs refresh, since 300 ≤ 300. At now 1571 it must refresh, since 1601 > 1600.
     * Non-positive times always force a refresh.
     */
    private fun checkAuthState(auth: UploaderAuthBean): Int {
        val now = nowSeconds()

        val authStr = auth.auth
        val expireTime = auth.expireTime
        val updateTime = auth.updateTime

        return when {
            // is empty or expired
            authStr.isNullOrEmpty() || expireTime <= 0 || updateTime <= 0 || now + EXPIRY_THRESHOLD > expireTime -> STATE_MUST_REFRESH
            // past the midpoint between update time and expire time
            expireTime - now <= (expireTime - updateTime) / 2 -> STATE_NEEDS_REFRESH
            else -> STATE_CAN_BE_USED
        }
    }

    private const val STATE_CAN_BE_USED = 2

    private const val STATE_NEEDS_REFRESH = 1

    private const val STATE_MUST_REFRESH = 0

    /**
     * Seconds before the expire time within which the auth must be refreshed.
     */
    private const val EXPIRY_THRESHOLD = 30

    /**
     * Adds getTimestamp() to the device clock in milliseconds, then truncates to whole seconds;
     * every expiry comparison uses this value.
     */
    private fun nowSeconds(): Long = (UgcDependencies.get().getTimestamp() + System.currentTimeMillis()) / 1000

    /**
     * Writes the same three keys getAuthFromSp reads, in one edit applied asynchronously.
     */
    private fun saveToSp(auth: String, expireTime: Long, updateTime: Long) {
        if (preferences == null) {
            preferences = UgcDependencies.get().getContext().getSharedPreferences("uploader_auth", Context.MODE_PRIVATE)
        }
        val sp = preferences!!
        sp.edit().apply {
            putString("auth", auth)
            putLong("expire", expireTime)
            putLong("update", updateTime)
        }.apply()
    }
}
