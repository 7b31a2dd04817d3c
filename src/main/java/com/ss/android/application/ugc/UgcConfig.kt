/*
 * Holds UGC settings read from a JSON payload, with Gson's SerializedName tying each snake_case
 * key to one constructor property. The settings cover record and local-video duration bounds, size
 * caps for local video, image and GIF uploads, beauty and sticker defaults, guide show counts and
 * day intervals, effect preload counts and interval, entry picture URLs, draft and parallel
 * limits, and compression settings. The class has no methods, so other code reads the public
 * properties directly. Properties declared private get no accessor, so code outside this class
 * cannot read them.
 */
package com.ss.android.application.ugc

import com.google.gson.annotations.SerializedName

/**
 * Units follow the key suffix: _sec is seconds, _kb is kilobytes and _min is minutes, while the
 * file size caps are Long. Nullable types such as Int? and Boolean? let a value be null rather
 * than a number or flag. The defaults (1000 for title length, false for the new luban flag, 60 for
 * standard and 80 for high compress quality) apply only when Kotlin code calls this constructor
 * and leaves those arguments out. Properties declared var can be reassigned after construction,
 * and every holder of the same instance then sees the new value.
 */
class UgcConfig(
    @SerializedName("min_record_duration_sec")
    private val minRecordDurationSec: Int,
    @SerializedName("max_record_duration_sec")
    val maxRecordDurationSec: Int,
    @SerializedName("min_local_video_duration_sec")
    val minLocalVideoDurationSec: Int,
    @SerializedName("max_local_video_duration_sec")
    val maxLocalVideoDurationSec: Int,
    @SerializedName("min_local_video_duration_skip_edit_sec")
    private val minLocalVideoDurationSkipEditSec: Int,
    @SerializedName("max_local_video_file_size")
    val maxLocalVideoFileSize: Long,
    @SerializedName("max_local_image_file_size")
    val maxLocalImageFileSize: Long,
    @SerializedName("max_title_length")
    private val maxTitleLength: Int? = 1000,
    @SerializedName("ve_beauty_default_white")
    val veBeautyWhiteIntensity: Int,
    @SerializedName("ve_beauty_default_smooth")
    val veBeautySmoothIntensity: Int,
    @SerializedName("ve_sticker_text_size")
    private val veInputTextSizeSp: Int,
    @SerializedName("first_enter_view_finder")
    val firstEnterViewFinder: Int,

    @SerializedName("copy_file_before_upload")
    val copyBeforeUpload: Boolean,
    @SerializedName("min_image_compress_size_kb")
    private val minImageCompressSizeKB: Int,
    @SerializedName("ugc_holi_fab_holi_marker")
    val ugcHoliFabMarker: Boolean,
    @SerializedName("ugc_ve_fab_lpl_marker")
    val ugcLplFabMarker: Boolean,

    // show or hide gif
    @SerializedName("enable_upload_gif")
    val enableUploadGif: Boolean,
    @SerializedName("upload_gif_max_size")
    val uploadGifMaxSize: Long,
    @SerializedName("ve_default_front_camera")
    private val veDefaultFrontCamera: Boolean,

    @SerializedName("show_challenge_fab_tips_count")
    var showChallengeFabTipsCount: Int,

    @SerializedName("show_effect_photo_viewer_tips_count")
    var showEffectPhotoViewerTipsCount: Int,
    // show or hide challenge
    @SerializedName("enable_ugc_challenge")
    val enableUgcChallenge: Boolean,
    @SerializedName("ve_guide_max_show_count")
    var veGuideMaxShowDayCount: Int,
    @SerializedName("ve_guide_show_in_app_open_count")
    var veGuideShowInAppOpenCount: Int,
    @SerializedName("ve_guide_show_day_interval")
    var veGuideShowDayInterval: Int,
    @SerializedName("enable_fans_broadcast")
    private var enablePostFansBroadcast: Boolean,
    @SerializedName("enable_feed_fans_broadcast")
    var enableFeedFansBroadcast: Boolean,
    @SerializedName("enable_quick_upload")
    private var enableQuickUpload: Boolean?,

    @SerializedName("network_type")
    var networkType: Int?,
    @SerializedName("enable_ve_effect_preload")
    var enableVePreload: Boolean,
    @SerializedName("ve_preload_effect_count")
    private var vePreloadEffectCount: Int,
    @SerializedName("ve_preload_sticker_count")
    private var vePreloadStickerCount: Int,
    @SerializedName("ve_preload_effect_interval")
    var vePreloadEffectInterval: Int,
    @SerializedName("ugc_photo_entry_pic_url")
    var ugcPhotoEntryPicUrl: String,
    @SerializedName("ugc_video_entry_pic_url")
    var ugcVideoEntryPicUrl: String,
    @SerializedName("ugc_entry_pic_url")
    var ugcEntryPicUrl: String,
    // true时 user可以感受到template的下载
    @SerializedName("template_can_user_perceive")
    private var templateCanUserPerceive: Boolean?,
    @SerializedName("template_can_guide_show")
    private var templateCanGuideShow: Boolean?,
    @SerializedName("ugc_ve_effect_recommend_count")
    private var ugcVeEffectRecommendCount: Int,
    @SerializedName("ve_guide_last_show_day_interval")
    var veGuideLastShowDayInterval: Int,
    @SerializedName("ve_last_post_day_interval")
    var veLastPostDayInterval: Int,
    @SerializedName("ve_guide_default_click_rate")
    var veGuideDefaultClickRate: Int,
    // 控制是否使用老的UGC Guide
    @SerializedName("use_old_ugc_guide")
    var useOldUgcGuide: Boolean,

    @SerializedName("ve_dynamic_sticker_username_length")
    private var veDynamicStickerUsernameLength: Int,

    // 视频压缩输出码率
    @SerializedName("media_compress_rate")
    var mediaCompressRate: Int?,
    // 上传视频状态更新frequency
    @SerializedName("user_status_update_time_interval_min")
    var userStatusUpdateTimeIntervalMin: Int?,
    @SerializedName("draft_save_max_count")
    private var draftMaxCount: Int?,
    @SerializedName("enable_ugc_work_space_clear")
    var enableWorkSpaceClear: Boolean?,
    @SerializedName("max_parallel_cnt")
    private var maxParalledCnt: Int?,
    @SerializedName("enable_new_luban")
    private var enableUseNewLuBan: Boolean? = false,
    // 压缩标准线
    @SerializedName("compress_standard_quality")
    private var compressStandardQuality: Int? = 60,
    @SerializedName("compress_high_quality")
    private var compressHighQuality: Int? = 80) {
}
