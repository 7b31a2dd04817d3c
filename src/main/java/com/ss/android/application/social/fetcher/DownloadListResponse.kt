/*
 * Gson model of the download-list response; outside code can only read the share_download_url
 * list.
 */
package com.ss.android.application.social.fetcher

import com.google.gson.annotations.SerializedName

class DownloadListResponse {
    @SerializedName("code")
    private var code = 0

    @SerializedName("share_download_url")
    var downloadList: List<WaterMarkDownloadItem>? = null
        private set
}
