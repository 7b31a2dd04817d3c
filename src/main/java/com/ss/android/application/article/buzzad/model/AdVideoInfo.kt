/*
 * Gson model for an ad's video, holding tracking URL lists for play and play-over plus a local
 * file path that never passes through JSON.
 */
package com.ss.android.application.article.buzzad.model

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

class AdVideoInfo {
    @SerializedName("video_id")
    @JvmField
    var mId: String? = null

    @SerializedName("img_uri")
    var mImageUrl: String? = null

    @SerializedName("width")
    var mWidth: Int = 0

    @SerializedName("height")
    var mHeight: Int = 0

    @SerializedName("video_duration")
    var mDuration: Int = 0

    @SerializedName("video_signature")
    var mSignature: String? = null

    @SerializedName("play_track_url_list")
    var mPlayTrackUrlList: MutableList<String> = mutableListOf()

    @SerializedName("playover_track_url_list")
    var mPlayOverTrackUrlList: MutableList<String> = mutableListOf()

    /**
     * Gson skips transient fields, so this path is set only in code.
     */
    @Transient
    var localPath: String? = null

    /**
     * Both the signature and the id must be non-empty; a null or "" in either makes the video
     * invalid.
     */
    fun isValid(): Boolean {
        return !TextUtils.isEmpty(mSignature)
                && !TextUtils.isEmpty(mId)
    }
}
