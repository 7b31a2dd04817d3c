package com.ss.android.i18n.cache

/**
 * Keeps the caches of one signed-in user apart from another's: each cache built after
 * [setUserId] stores its entries under that user.
 */
object I18nCacheManager {
    @Volatile
    private var userId: String = ""

    @JvmStatic
    fun getInstance(): I18nCacheManager = this

    fun setUserId(userId: String?) {
        this.userId = userId.orEmpty()
    }

    fun getUserId(): String = userId
}
