/*
 * Holds a live room record as Gson maps it from JSON keys such as "id", "status" and "stream_url";
 * each field is nullable and stays null when its key is absent.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

class LiveRoom {

    @SerializedName("id")
    private var roomId: Long? = null

    @SerializedName("owner_user_id")
    private var ownerUserId: Long? = null

    @SerializedName("status")
    private var status: Int? = null

    @SerializedName("orientation")
    private var orientation: Int? = null

    /**
     * @see LiveStreamUrl
     */
    @SerializedName("stream_url")
    private var streamUrl: LiveStreamUrl? = null

    @SerializedName("fake_user_count")
    private var fakeUserCount: Int? = null

    @SerializedName("user_count")
    private var userCount: Long? = null

    @SerializedName("live_time")
    private var liveTime: Long? = null

    @SerializedName("last_ping_time")
    private var lastPingTime: Long? = null

    @SerializedName("finish_time")
    private var finishTime: Long? = null

    @SerializedName("create_time")
    private var createTime: Long? = null

    /**
     * The extra value is kept as a raw string, with no parsing into fields here.
     */
    @SerializedName("extra")
    private var extra: String? = null

    /**
     * The cover is read as a nested BzImage object, not a plain URL string.
     */
    @SerializedName("cover_url")
    private var coverUrl: BzImage? = null

    companion object;
}
