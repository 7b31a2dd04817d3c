/*
 * Set up with init (or setup) and, if wanted, setExpireSeconds, then call build. build reads the
 * user id at that moment and opens one preferences file per name and user. Its store keeps each
 * value as JSON together with its write time, and drops stale or unreadable entries on read or in
 * cleanUp.
 */
package com.ss.android.i18n.cache.builder

import android.content.Context
import android.content.SharedPreferences
import com.ss.android.i18n.cache.I18nCacheManager
import com.ss.android.i18n.cache.base.CacheStore
import org.json.JSONObject

/**
 * Builds a [CacheStore] named [init]'s name, kept in the app's preferences, per signed-in user
 * ([I18nCacheManager]); entries expire after [setExpireSeconds] (one day unless set).
 */
class CacheBuilder {
    private var context: Context? = null
    private var name: String = "default"
    private var expireSeconds: Int = DEFAULT_EXPIRE_SECONDS

    fun init(context: Context, name: String) = apply {
        this.context = context.applicationContext ?: context
        this.name = name
    }

    fun setup(context: Context, name: String) = init(context, name)

    fun setExpireSeconds(seconds: Int) = apply { expireSeconds = seconds }

    fun build(): CacheStore {
        // Calling build before init throws instead of giving a store with no file.
        val ctx = context ?: throw IllegalStateException("CacheBuilder needs init(context, name) before build()")
        val user = I18nCacheManager.getUserId()
        // For example, name "coupon" and user "42" give the file i18n_cache_coupon_42. A later
        // setUserId affects only stores built after it.
        val prefs = ctx.getSharedPreferences("i18n_cache_${name}_$user", Context.MODE_PRIVATE)
        // Seconds become milliseconds here, multiplied as Long: the default 86400 gives 86400000.
        return PrefsCacheStore(prefs, expireSeconds * 1000L)
    }

    private class PrefsCacheStore(private val prefs: SharedPreferences, private val expireMillis: Long) : CacheStore {

        override fun get(key: String): Any? {
            val raw = prefs.getString(key, null) ?: return null
            return try {
                val entry = JSONObject(raw)
                if (expired(entry)) {
                    // The read that finds an expired entry also removes it.
                    prefs.edit().remove(key).apply()
                    null
                } else {
                    entry.optString(VALUE)
                }
            } catch (e: Exception) {
                // Text that is not a valid JSON entry is removed and read as missing.
                prefs.edit().remove(key).apply()
                null
            }
        }

        override fun put(key: String, value: String?) {
            if (value == null) {
                prefs.edit().remove(key).apply()
                return
            }
            val entry = JSONObject().put(VALUE, value).put(TIME, System.currentTimeMillis())
            prefs.edit().putString(key, entry.toString()).apply()
        }

        override fun cleanUp() {
            val editor = prefs.edit()
            for ((key, raw) in prefs.all) {
                val stale = try {
                    // A value that is not a String fails to parse, so it is removed along with the
                    // stale entries.
                    expired(JSONObject(raw as? String ?: ""))
                } catch (e: Exception) {
                    true
                }
                if (stale) editor.remove(key)
            }
            editor.apply()
        }

        /**
         * An expire of zero or less turns expiry off. An entry with no time reads as 0, so with a
         * positive expire it counts as expired.
         */
        private fun expired(entry: JSONObject): Boolean =
            expireMillis > 0 && System.currentTimeMillis() - entry.optLong(TIME) > expireMillis
    }

    private companion object {
        const val DEFAULT_EXPIRE_SECONDS = 24 * 60 * 60
        const val VALUE = "v"
        const val TIME = "t"
    }
}
