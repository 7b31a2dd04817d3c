/*
 * Describes a WhatsApp share configuration that Gson fills from the JSON keys named in the
 * SerializedName annotations. Because the class has a no-argument constructor, the declared
 * initializers are the values left when a key is absent.
 */
package com.ss.android.buzz.magic.impl.share2whatsapp

import com.google.gson.annotations.SerializedName
import com.ss.android.utils.JsonUtils
import org.json.JSONObject

open class WhatsAppShareConfig {

    @SerializedName("type")
    val type: Int? = null

    @SerializedName("key")
    val key: String = ""

    @SerializedName("content")
    val content: String? = null

    @SerializedName("with_apk")
    val withApk: Boolean = false

    /**
     * Defaults to true, unlike the other flags here, so a missing key leaves it true.
     */
    @SerializedName("force_download_apk")
    private val forceDownloadApk: Boolean = true

    @SerializedName("apk_inject_info")
    val apkInjectInfo: String? = null

    /**
     * Apk inject info in json format
     */
    private val apkInjectInfoJSONObject: JSONObject by lazy {
        // Parsed once, on first access, and then cached by lazy.
        JsonUtils.parseJsonObject(apkInjectInfo)
    }

    /**
     * Stored as a string that defaults to "0", not as a Boolean.
     */
    @SerializedName("use_applink")
    private val withAppLink: String = "0"

    @SerializedName("enable_video_choose_dialog")
    val enableVideoChooseDialog: Boolean = false

    @SerializedName("skip_preview")
    val skipPreview: Boolean = false

    @SerializedName("title")
    private val title: String? = null

    @SerializedName("share_url")
    private val shareUrl: String? = null

    @SerializedName("video_id")
    val videoId: String = ""

    @SerializedName("video_url")
    val videoUrl: String = ""

    @SerializedName("img_url")
    val picUrl: String = ""

    @SerializedName("use_water_mark")
    private val userWaterMark: Boolean = false

    @SerializedName("activity_name")
    private val activityName: String = ""

    @SerializedName("log_extra")
    val logExtra: String? = null

    @SerializedName("wifi_restrict")
    val wifiRestrict = false
}
