/*
 * Holds share links and an expiry duration from JSON; startTime takes the wall-clock millis at the
 * moment the object is built.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

/**
 * When a key is absent the strings stay empty and the duration zero, but an explicit JSON null
 * lands as null because each field is nullable.
 */
data class ShortUrlInfo(
    @SerializedName("share_url")
    private val shareUrl: String? = "",
    @SerializedName("share_short_url")
    private val shareShortUrl: String? = "",
    @SerializedName("one_link_url")
    private val oneLinkUrl: String? = "",
    @SerializedName("one_link_short_url")
    private val oneLinkShortUrl: String? = "",
    @SerializedName("expire_duration")
    private val expireDuration: Int? = 0,

    // 创建时的时间戳
    @Transient
    private val startTime: Long = System.currentTimeMillis()
) {
    fun getShareUrl() = shareUrl
    fun getShareShortUrl() = shareShortUrl
    fun getOneLinkUrl() = oneLinkUrl
    fun getOneLinkShortUrl() = oneLinkShortUrl
    fun getExpireDuration() = expireDuration
    fun getStartTime() = startTime
}
