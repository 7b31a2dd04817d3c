/*
 * Holds one stream record of a live room, with its push and pull addresses as nullable strings
 * that Gson fills from JSON.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

class LiveStreamUrl {

    @SerializedName("id")
    private var id: Long? = null

    /**
     * Holds the JSON key room_id; nothing here checks it against any LiveRoom id.
     */
    @SerializedName("room_id")
    private var roomId: Long? = null

    @SerializedName("provider")
    private var provider: Int? = null

    @SerializedName("create_time")
    private var createTime: Long? = null

    @SerializedName("rtmp_push_url")
    private var rtmpPushUrl: String? = null

    @SerializedName("rtmp_pull_url")
    private var rtmpPullUrl: String? = null

    @SerializedName("flv_pull_url")
    private var flvPullUrl: String? = null

    @SerializedName("alternate_pull_url")
    private var alternatePullUrl: String? = null

    @SerializedName("extra")
    private var extra: String? = null
}
