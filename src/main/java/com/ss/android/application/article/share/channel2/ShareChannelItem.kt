/*
 * Value holder for one share channel; every field has a default.
 */
package com.ss.android.application.article.share.channel2

class ShareChannelItem(val typeStr: String = "", val channelId: Int = 0, val enabled: Boolean = true, val systemChannelName: String = "") {
}
