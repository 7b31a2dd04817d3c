/*
 * Gson model of one download entry; callers can read only downloadUrl, and uri stays private.
 */
package com.ss.android.application.social.fetcher

import com.google.gson.annotations.SerializedName

class WaterMarkDownloadItem {
    @SerializedName("uri")
    private var uri: String? = null

    @SerializedName("download_url")
    var downloadUrl: String? = null
        private set
}
