/*
 * Keeps the app's flags, counts, strings and JSON configs as typed prefs in one store named
 * "buzz_model", each built from a key string and a default value. Plain values use BooleanPref,
 * IntPref, LongPref and StringPref. Structured values use GsonPref with a config class whose
 * @SerializedName fields name the JSON keys, plus a TypeToken made inside a Lazy so Gson can
 * rebuild generic types such as maps and lists. Grouped writes go through bulkEdit, which hands a
 * BulkEditor to a callback, and setEnableInBulk writes through that editor. BuzzSettingsModel
 * exposes some of these prefs under other names, a few wrapped in SettingValue, which returns
 * pref.value at each call.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.core.DebugConfig
import com.ss.android.framework.prefs.PrefStore
import com.ss.android.framework.prefs.PrefStore.BooleanPref
import com.ss.android.framework.prefs.PrefStore.BulkEditAction
import com.ss.android.framework.prefs.PrefStore.BulkEditor
import com.ss.android.framework.prefs.PrefStore.GsonPref
import com.ss.android.framework.prefs.PrefStore.IntPref
import com.ss.android.framework.prefs.PrefStore.Lazy
import com.ss.android.framework.prefs.PrefStore.LongPref
import com.ss.android.framework.prefs.PrefStore.StringPref
import com.ss.android.uilib.avatar.AvatarSizeHelper
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.buzz.account.QuickLoginHelper

/**
 * Being an object, it is created once. Its prefs are built in declaration order during that
 * creation, except bannerShowConfig, which is built on its first read.
 */
object BuzzSPModel : PrefStore() {

    /**
     * Fully qualified name of this object's class, computed once at initialization.
     */
    private val TAG = BuzzSPModel::class.java.name

    /**
     * Stored as JSON under "apk_download_config". The default passed in is ApkDownloadConfig(),
     * with both flags false.
     */
    val apkDownloadConfig = GsonPref("apk_download_config",
        ApkDownloadConfig(),
        object : Lazy<TypeToken<ApkDownloadConfig>>() {
            // The anonymous TypeToken subclass records ApkDownloadConfig in its generic
            // superclass, which survives erasure and tells Gson what to build. create() makes that
            // token, and the Lazy wrapper holds the call that does so. Every GsonPref below
            // repeats this pattern of key, default object and Lazy token.
            override fun create(): TypeToken<ApkDownloadConfig> = object : TypeToken<ApkDownloadConfig>() {}
        }
    )

    val imageDecodeFormat = IntPref("image_decode_format", 0)

    private val buzzContactPermStatus = BooleanPref("buzz_contact_perm_status", true)

    /**
     * Both flags are Boolean? starting at false and are filled from "enable" and "remove_apk". The
     * class has a no-arg constructor that Gson uses, so a key missing from the JSON leaves the
     * false initializer in place. Because the fields are nullable, an explicit JSON null is kept
     * as null.
     */
    class ApkDownloadConfig {
        @SerializedName("enable")
        private var enable: Boolean? = false
        @SerializedName("remove_apk")
        private var removeApk: Boolean? = false
    }

    /**
     * The private set stops code outside BuzzSPModel from swapping in another LongPref object. It
     * does not govern the stored value behind the pref.
     */
    var keyGifWaitTimeout = LongPref("key_gif_wait_timeout", 40000)
        private set
    var enableChangeViewContext = BooleanPref("enable_change_view_context", false)
        private set
    /**
     * Private with default -1, so nothing outside this object can reach it.
     */
    private var keyLanguageStyle = IntPref("key_language_style", -1)
    val debugSelectCityList = StringPref("debug_select_city_list", "")

    val isAvatarIconShowGif = BooleanPref("is_avatar_icon_show_gif", false)

    val enableFeedRecommendReason = BooleanPref("enable_feed_recommend_reason", false)

    var isPendantsPopViewShowing = BooleanPref("is_pendants_pop_view_showing", false)
        private set

    val followButtonLeftIconStyle = IntPref("follow_button_left_icon_style", 0)

    val activeResourceRetentionAllowed = BooleanPref("active_resource_retention_allowed", false)

    val isDetailPageMediaAutoPause = BooleanPref("is_detail_page_media_auto_pause", true)

    val discoverFpsConfig = BooleanPref("discover_fps_config", false)

    val discoverPreloadConfig = BooleanPref("discover_preload_config", false)

    val discoverLayoutPreInflate = BooleanPref("discover_layout_pre_inflate", false)

    /**
     * Uses the same Gson pattern with UgZplanEntranceConfig. The property is a var, but only this
     * object can replace the pref reference.
     */
    var ugZplanEntrance = GsonPref("ug_zplan_entrance",
        UgZplanEntranceConfig(),
        object : Lazy<TypeToken<UgZplanEntranceConfig>>() {
            override fun create(): TypeToken<UgZplanEntranceConfig> = object : TypeToken<UgZplanEntranceConfig>() {}
        }
    )
        private set

    /**
     * FindFriendsConfig is stored under "find_friends_config", with both booleans false in the
     * default object.
     */
    var findFriendsConfig = GsonPref("find_friends_config",
        FindFriendsConfig(),
        object : Lazy<TypeToken<FindFriendsConfig>>() {
            override fun create(): TypeToken<FindFriendsConfig> = object : TypeToken<FindFriendsConfig>() {}
        }
    )
        private set

    /**
     * The field show is filled from the JSON key "show_category", not "show". The Kotlin name can
     * change without touching stored data, but changing the annotation string makes Gson look for
     * a different key, and show then keeps its false initializer. url starts null.
     */
    class UgZplanEntranceConfig {
        @SerializedName("show_category")
        private var show: Boolean = false
        @SerializedName("url")
        private var url: String? = null
    }

    /**
     * Every constructor parameter has a default, so Kotlin also emits a no-arg constructor. Gson
     * uses it, so a JSON object lacking either key keeps that value at false.
     */
    class FindFriendsConfig(
        @SerializedName("is_show_recommend_tab")
        private val isShowRecommendTab: Boolean = false,
        @SerializedName("is_invite_module_show_recommend")
        private val isInviteModuleShowRecommend: Boolean = false
    )

    val heloLayerAbTestEnable = BooleanPref("helo_layer_ab_test_enable", true)

    val guideLastShowDayInterval = IntPref("guide_last_show_day_interval", 3)

    val veLastPostDayInterval = IntPref("ve_last_post_day_interval", 3)

    val veGuideDefaultClickRate = IntPref("ve_guide_default_click_rate", 100)

    val useOldUgcGuide = BooleanPref("use_old_ugc_guide", true)

    val videoPreloadEnable = BooleanPref("video_preload_enable", false)

    val lastGetApkInfoUrl = StringPref("last_get_apk_info_url", "")

    /**
     * Does nothing when model is null. Otherwise it copies model.enable into the private isEnabled
     * pref through the editor passed in, such as the one bulkEdit gives its callback, so the write
     * belongs to that bulk edit.
     */
    fun setEnableInBulk(model: BuzzSwitchConfig?, bulkContentValues: BulkEditor) {
        model?.run {
            // Inside run, this is the BuzzSwitchConfig, so this.enable is its Gson-filled flag.
            // BuzzSwitchConfig has no isEnabled member, so the name resolves to this object's
            // pref.
            isEnabled.setBooleanValueInBulk(this.enable, bulkContentValues)
        }
    }

    /**
     * bulk takes a BulkEditAction, not a Kotlin function type, so the callback is wrapped in
     * BulkValuesRunnable, whose run passes the BulkEditor straight through.
     */
    fun bulkEdit(callback: (BulkEditor) -> Unit) {
        bulk(BulkValuesRunnable(callback))
    }

    /**
     * Reads isAvatarIconShowGif.value and passes it to AvatarSizeHelper.setEnabled, using the
     * value as it stands at the call.
     */
    fun applyAvatarIconShowGif() {
        AvatarSizeHelper.setEnabled(isAvatarIconShowGif.value)
    }

    /**
     * Internal, so visible in this module only. It holds the callback and has no state of its own.
     */
    internal class BulkValuesRunnable(private val callback: (BulkEditor) -> Unit) :
        BulkEditAction {

        override fun run(bulkEditor: BulkEditor) {
            callback(bulkEditor)
        }
    }

    /**
     * Private with default true. Within this object it is written only by setEnableInBulk.
     */
    private val isEnabled = BooleanPref("is_enabled", true)

    /**
     * by lazy delays building this GsonPref until first access instead of at object creation.
     * Kotlin's default lazy is synchronized, so threads racing on the first read all get the same
     * instance.
     */
    val bannerShowConfig by lazy {
        GsonPref("banner_show_config",
            BannerShowConfig(),
            object : Lazy<TypeToken<BannerShowConfig>>() {
                override fun create(): TypeToken<BannerShowConfig> = object : TypeToken<BannerShowConfig>() {}
            }
        )
    }

    /**
     * Both maps have Int keys, but JSON object keys are strings, so Gson parses each key as an
     * Int. For example, {"interval_map":{"2":600}} gives key 2 mapped to 600L, and a key that is
     * not a number fails to parse.
     */
    class BannerShowConfig {
        @SerializedName("interval_map")
        private var showIntervalMap: Map<Int, Long>? = null
        @SerializedName("trigger_count_map")
        private var triggerCountMap: Map<Int, Int>? = null
    }

    val shareApkName = StringPref("share_apk_name", "")

    /**
     * The default is an empty HashMap. The TypeToken keeps String, String as the map's type
     * arguments, which erasure would otherwise drop, so Gson builds a HashMap<String, String>.
     */
    val shareApkNameByApkSource = GsonPref("share_apk_name_by_apk_source",
        HashMap<String, String>(),
        object : Lazy<TypeToken<HashMap<String, String>>>() {
            override fun create(): TypeToken<HashMap<String, String>> = object : TypeToken<HashMap<String, String>>() {}
        }
    )

    val shareApkTitle = StringPref("share_apk_title", "")
    val shareBannerCellSwitcher = BooleanPref("share_banner_cell_switcher", false)
    val apkShareEnableInterval = IntPref("apk_share_enable_interval", 24)
    val apkShareEnableIntervalCount = IntPref("apk_share_enable_interval_count", 0)

    val inviteFriendsStatus = IntPref("invite_friends_status", 0)

    val heloInviteBtnShow = BooleanPref("helo_invite_btn_show", false)

    val ugShowInviteFriendAttractiveCoin = BooleanPref(
        "ug_show_invite_friend_attractive_coin",
        false
    )

    val buzzStatusActionbarStyle = BooleanPref("buzz_status_actionbar_style", false)

    val heloInviteContact = IntPref("helo_invite_contact", 0)

    val heloDownloadShareGuideInterval = LongPref(
        "helo_download_share_guide_interval",
        5000
    )

    val heloEveryDayNoShowCount = IntPref("helo_every_day_no_show_count", 2)

    private val hasShowContactFriendDialog = BooleanPref("has_show_contact_friend_dialog", false)

    private val preContactFriendShowTime = LongPref("pre_contact_friend_show_time", 0)

    private val zplanTabAnimation = BooleanPref("zplan_tab_animation", false)

    val mainPageFourthTabAnimation = BooleanPref("main_page_fourth_tab_animation", false)

    val searchRecommendWordMaxLine = IntPref("search_recommend_word_max_line", 4)

    /**
     * A private GsonPref of PublishConfig under "ugc_config"; only members of this object can
     * reach it.
     */
    private val ugcConfig = GsonPref("ugc_config",
        PublishConfig(),
        object : Lazy<TypeToken<PublishConfig>>() {
            override fun create(): TypeToken<PublishConfig> = object : TypeToken<PublishConfig>() {}
        }
    )

    /**
     * Both parameters have defaults, so Gson can call the generated no-arg constructor.
     * enableLanguageList starts as an empty ArrayList and is replaced by the
     * "publish_enable_language_map" array when that key is present.
     */
    class PublishConfig(
        // icon 的地址
        @SerializedName("publish_icon_url")
        private var iconUrl: String = "",
        @SerializedName("publish_enable_language_map")
        private var enableLanguageList: List<String> = ArrayList()
    )

    val shareDialogActionIconVisibility = BooleanPref("share_dialog_action_icon_visibility", false)
    val shareApkToWhatsappText = StringPref("share_apk_to_whatsapp_text", "")

    /**
     * Stores a BuzzNotificationPreloadConfig under "buzz_notification_pre_load_config".
     */
    val buzzNotificationPreLoadConfig = GsonPref("buzz_notification_pre_load_config",
        BuzzNotificationPreloadConfig(),
        object : Lazy<TypeToken<BuzzNotificationPreloadConfig>>() {
            override fun create(): TypeToken<BuzzNotificationPreloadConfig> = object : TypeToken<BuzzNotificationPreloadConfig>() {}
        }
    )

    var ugcExternalToggle = BooleanPref("ugc_external_toggle", false)
        private set
    // cricket party
    val cricketMatchCardBtnText = StringPref("cricket_match_card_btn_text", "Chat now")

    /**
     * Defaults to Int.MAX_VALUE, the largest Int, so no launch count below that limit is ever at
     * or above the default.
     */
    val requestContactPermissionMinLaunchTimes = IntPref(
        "request_contact_permission_min_launch_times",
        Int.MAX_VALUE
    )

    val requestContactPermissionWhenLaunch = BooleanPref("request_contact_permission_when_launch", false)

    private val hasRequestContactPermissionWhenLaunch = BooleanPref("has_request_contact_permission_when_launch", false)

    val ugcPhotoEntryPicUrl = StringPref("ugc_photo_entry_pic_url", "")

    val ugcVideoEntryPicUrl = StringPref("ugc_video_entry_pic_url", "")

    val ugcEntryPicUrl = StringPref("ugc_entry_pic_url", "")

    val veGuideShowInAppOpenCount = IntPref("ve_guide_show_in_app_open_count", 2)

    val veGuideShowDayInterval = IntPref("ve_guide_show_day_interval", 1)

    val veGuideMaxShowCount = IntPref("ve_guide_max_show_count", 0)

    /**
     * enable is a non-null Boolean, a primitive on the JVM, while the four counters are Int?
     * starting at 0. Gson skips a JSON null for a primitive field, so enable stays false, but it
     * stores null into any of the counters.
     */
    class BuzzNotificationPreloadConfig {
        @SerializedName("enable")
        private var enable: Boolean = false
        @SerializedName("request_future_interval_hour")
        private var requestFutureIntervalHour: Int? = 0
        @SerializedName("request_live_card_interval_second")
        private var requestLiveCardIntervalSecond: Int? = 0

        @SerializedName("notification_show_pre_hour")
        private var notificationShowPreHour: Int? = 0

        @SerializedName("notification_dismiss_hour")
        private var notificationDismissHour: Int? = 0
    }

    /**
     * Stores a LuckyDrawShowConfig under "helo_lucky_draw_show_config".
     */
    val heloLuckyDrawShowConfig = GsonPref(
        "helo_lucky_draw_show_config",
        LuckyDrawShowConfig(),
        object : Lazy<TypeToken<LuckyDrawShowConfig>>() {
            override fun create(): TypeToken<LuckyDrawShowConfig> = object : TypeToken<LuckyDrawShowConfig>() {}
        }
    )

    /**
     * ContactFriendsGuideConfig declares no fields, so Gson drops every key in the stored JSON and
     * each read gives an empty instance.
     */
    val contactFriendsGuideDialogConfig = GsonPref(
        "contact_friends_guide_dialog_config", ContactFriendsGuideConfig(), object : Lazy<TypeToken<ContactFriendsGuideConfig>>() {
            override fun create(): TypeToken<ContactFriendsGuideConfig> = object : TypeToken<ContactFriendsGuideConfig>() {}
        }
    )

    /**
     * Stores a TopicTipConfig whose default is closed, with a show-after count of 3.
     */
    val ugcTopicTipConfig = GsonPref(
        "ugc_topic_tip_config",
        TopicTipConfig(),
        object : Lazy<TypeToken<TopicTipConfig>>() {
            override fun create(): TypeToken<TopicTipConfig> = object : TypeToken<TopicTipConfig>() {}
        }
    )

    val enableImageDebug = BooleanPref("enable_image_debug", false)

    val uploadContactsEnable = BooleanPref("upload_contacts_enable", false)

    val lastUploadContactsTime = LongPref("last_upload_contacts_time", 0)

    /**
     * Stores a PrefetchConfig under "buzz_feed_card_prefetch", off by default.
     */
    val buzzFeedCardPrefetch = GsonPref("buzz_feed_card_prefetch",
        PrefetchConfig(),
        object : Lazy<TypeToken<PrefetchConfig>>() {
            override fun create(): TypeToken<PrefetchConfig> = object : TypeToken<PrefetchConfig>() {}
        }
    )

    /**
     * The JSON key "prefetch_count" fills prefetchNum. When the key is absent, the count stays 2
     * and enable stays false.
     */
    class PrefetchConfig(
        @SerializedName("enable")
        private val enable: Boolean = false,
        @SerializedName("prefetch_count")
        private val prefetchNum: Int = 2
    )

    val enablePreloadEffect = BooleanPref("enable_preload_effect", false)
    private val lastPreloadEffectTime = LongPref("last_preload_effect_time", 0)
    val vePreloadEffectInterval = IntPref("ve_preload_effect_interval", 30)

    /**
     * Keys and values are Long, so Gson parses each JSON object key as a number. For example,
     * {"17":42} yields 17L mapped to 42L.
     */
    val switchPhoneNumTime = GsonPref("switch_phone_num_time",
            HashMap<Long, Long>(),
            object : Lazy<TypeToken<HashMap<Long, Long>>>() {
                override fun create(): TypeToken<HashMap<Long, Long>> = object : TypeToken<HashMap<Long, Long>>() {}
            }
    )

    /**
     * Stores a LocationPermissionConfig whose default has both the launch and the ugc request
     * turned off.
     */
    val requestLocationPermissionConfig = GsonPref("request_location_permission_config",
        LocationPermissionConfig(),
        object : Lazy<TypeToken<LocationPermissionConfig>>() {
            override fun create(): TypeToken<LocationPermissionConfig> = object : TypeToken<LocationPermissionConfig>() {}
        }
    )

    /**
     * Only enableRequestUgc and daysWhenUgc can be read from outside. Their setters are private,
     * yet Gson still fills them because it writes fields directly rather than through setters.
     * Defaults are daysWhenLaunch 5, daysWhenNearby 3, explainAfterTime 3 and daysWhenUgc 3.
     */
    class LocationPermissionConfig {
        @SerializedName("enable_request_launch")
        private var enableRequestLaunch: Boolean = false
        @SerializedName("enable_request_ugc")
        public var enableRequestUgc: Boolean = false
            private set
        @SerializedName("days_when_launch")
        private var daysWhenLaunch: Int = 5
        @SerializedName("days_when_nearby")
        private var daysWhenNearby: Int = 3
        @SerializedName("explain_after_time")
        private var explainAfterTime: Int = 3
        @SerializedName("days_when_ugc")
        public var daysWhenUgc: Int = 3
            private set
    }

    val immersiveEnableNewCard = BooleanPref("immersive_enable_new_card", false)
    val verticalImmersiveAvailable = BooleanPref("vertical_immersive_available", false)
    val mainFeedEnableNewCard = BooleanPref("main_feed_enable_new_card", false)
    val heloUseSearchSdk = BooleanPref("helo_use_search_sdk", false)
    val profileEnableNewCard = BooleanPref("profile_enable_new_card", false)
    private val immersiveVideoDirectVertical = BooleanPref("immersive_video_direct_vertical", false)
    val enableNewMediaViewer = BooleanPref("enable_new_media_viewer", false)

    val digitalWellbeingShow = BooleanPref("digital_wellbeing_show", false)

    /**
     * Stores a ShowUrlConfig under "safety_center_show".
     */
    val safetyCenterShow = GsonPref("safety_center_show",
        ShowUrlConfig(),
        object : Lazy<TypeToken<ShowUrlConfig>>() {
            override fun create(): TypeToken<ShowUrlConfig> = object : TypeToken<ShowUrlConfig>() {}
        }
    )

    /**
     * The constructor has all defaults: isShow false and url empty.
     */
    class ShowUrlConfig(
        @SerializedName("is_show")
        private var isShow: Boolean = false,
        @SerializedName("url")
        private var url: String = ""
    )

    /**
     * adminEditAction and buzzTopicEntranceConfig share the AdminEditAction type but use separate
     * keys, so each reads its own stored JSON.
     */
    val adminEditAction = GsonPref("admin_edit_action",
        AdminEditAction(),
        object : Lazy<TypeToken<AdminEditAction>>() {
            override fun create(): TypeToken<AdminEditAction> = object : TypeToken<AdminEditAction>() {}
        }
    )

    val buzzTopicEntranceConfig = GsonPref("buzz_topic_entrance_config",
        AdminEditAction(),
        object : Lazy<TypeToken<AdminEditAction>>() {
            override fun create(): TypeToken<AdminEditAction> = object : TypeToken<AdminEditAction>() {}
        }
    )

    /**
     * Stores an AdminDeleteReason under "buzz_admin_delete_reason".
     */
    val buzzAdminDeleteReason = GsonPref("buzz_admin_delete_reason",
        AdminDeleteReason(),
        object : Lazy<TypeToken<AdminDeleteReason>>() {
            override fun create(): TypeToken<AdminDeleteReason> = object : TypeToken<AdminDeleteReason>() {}
        }
    )

    val useZplanBottomTab = BooleanPref("use_zplan_bottom_tab", false)

    /**
     * List<Any> leaves Gson to choose element types itself. JSON objects come back as maps,
     * strings as String and numbers as Double, so a stored 3 reads back as 3.0.
     */
    class AdminEditAction(
        @SerializedName("action")
        private val actions: List<Any>? = null
    )

    /**
     * Works like AdminEditAction but uses a field initializer. Elements of "delete_reason" come
     * back in the same untyped forms.
     */
    class AdminDeleteReason {
        @SerializedName("delete_reason")
        private var reasons: List<Any>? = null
    }

    /**
     * Stores a LuckyDrawConfig under "lucky_draw_config".
     */
    val luckyDrawConfig = GsonPref(
        "lucky_draw_config",
        LuckyDrawConfig(),
        object : Lazy<TypeToken<LuckyDrawConfig>>() {
            override fun create(): TypeToken<LuckyDrawConfig> = object : TypeToken<LuckyDrawConfig>() {}
        }
    )

    val contactMaxSelect = IntPref("contact_max_select", 10)

    val enableShareAppLink = BooleanPref("enable_share_app_link", true)

    private val walletReddot = BooleanPref("wallet_reddot", true)

    val keyLatestApkUrl = StringPref("key_latest_apk_url", "")

    val showUgcIntallBanner = BooleanPref("show_ugc_intall_banner", true)

    val lastGetApkInfoTime = LongPref("last_get_apk_info_time", 0)

    val ugInviteFriendsNewPageEnable = BooleanPref("ug_invite_friends_new_page_enable", false)

    val updateDialogShow = BooleanPref("update_dialog_show", false)

    val profileRecmdCardShow = BooleanPref("profile_recmd_card_show", false)

    val cricketNotificationModuleSwitch = BooleanPref("cricket_notification_module_switch", true)

    /**
     * Stores an NPlanConfig whose two counts start at -1.
     */
    val nPlanConfig = GsonPref(
        "n_plan_config", NPlanConfig(), object : Lazy<TypeToken<NPlanConfig>>() {
            override fun create(): TypeToken<NPlanConfig> = object : TypeToken<NPlanConfig>() {}
        }
    )

    val isForceSigninWhenAction = BooleanPref("is_force_signin_when_action", false)

    val buzzSearchHotTrendsEnable = BooleanPref("buzz_search_hot_trends_enable", true)

    val buzzSearchGuessWordsEnable = BooleanPref("buzz_search_guess_words_enable", false)

    val searchInviterShow = BooleanPref("search_inviter_show", false)

    val searchContactEntranceShow = BooleanPref("search_contact_entrance_show", false)

    val buzzShareShowContacts = BooleanPref("buzz_share_show_contacts", false)

    val buzzCricketTips = BooleanPref("buzz_cricket_tips", false)

    val buzzCricketShareEnable = BooleanPref("buzz_cricket_share_enable", false)

    val buzzAggressiveImagePreload = IntPref("buzz_aggressive_image_preload", 0)

    val enableUseBdlocationSdk = BooleanPref("enable_use_bdlocation_sdk", false)

    /**
     * This pref and whatsAppApkShareIconUrl pass null as the default, unlike the StringPrefs above
     * that pass an empty string.
     */
    val apkShareIconUrl = StringPref("apk_share_icon_url", null)
    val whatsAppApkShareIconUrl = StringPref("whats_app_apk_share_icon_url", null)

    /**
     * The key string is "bdlocation_config", without the capital L of the property name; only the
     * string is used as the key.
     */
    val bdLocationConfig = GsonPref("bdlocation_config",
        BdLocationConfig(),
        object : Lazy<TypeToken<BdLocationConfig>>() {
            override fun create(): TypeToken<BdLocationConfig> = object : TypeToken<BdLocationConfig>() {}
        }
    )

    val useBaseApkEnable = BooleanPref("use_base_apk_enable", true)

    /**
     * The default is an eight-entry list of language codes built with listOf, which returns a
     * read-only list.
     */
    val kolRecommendLanguageList = GsonPref("kol_recommend_language_list",
        listOf("hi", "kn", "ml", "mr", "pa", "ta", "te", "en"),
        object : Lazy<TypeToken<List<String>>>() {
            override fun create(): TypeToken<List<String>> = object : TypeToken<List<String>>() {}
        }
    )

    /**
     * The default is an empty list, and the TypeToken keeps String as the element type.
     */
    val videoHardwareDecodeEnableMobileList = GsonPref("video_hardware_decode_enable_mobile_list",
        listOf<String>(),
        object : Lazy<TypeToken<List<String>>>() {
            override fun create(): TypeToken<List<String>> = object : TypeToken<List<String>>() {}
        }
    )

    /**
     * All ten fields are public vals with defaults, so the generated no-arg constructor applies
     * maxCacheTime 600000, locationTimeout 15000 and reportInterval 60000 whenever those keys are
     * absent. The key "upload_wify" fills uploadWIFI. Kotlin allows the trailing comma after the
     * last parameter.
     */
    class BdLocationConfig (
        @SerializedName("upload_data")
        val uploadData: Boolean = false,
        @SerializedName("upload_gps")
        val uploadGps: Boolean = false,
        @SerializedName("upload_wify")
        val uploadWIFI: Boolean = false,
        @SerializedName("upload_poi")
        val uploadPOI: Boolean = false,
        @SerializedName("upload_bs")
        val uploadBaseSite: Boolean = false,
        @SerializedName("upload_poi_num")
        val uploadPoiNum: Int = 0,
        @SerializedName("max_cache_time")
        val maxCacheTime: Long = 600000,
        @SerializedName("location_timeout")
        val locationTimeout: Long = 15000,
        @SerializedName("report_at_start")
        val reportAtStart: Boolean = false,
        @SerializedName("report_interval")
        val reportInterval: Long = 60000,
    )

    val ugcHoliFabHoliMarker = BooleanPref("ugc_holi_fab_holi_marker", false)

    val ugcVeLplMarker = BooleanPref("ugc_ve_lpl_marker", false)

    val enableUgcChallenge = BooleanPref("enable_ugc_challenge", false)

    val enableUgcWorkSpaceClear = BooleanPref("enable_ugc_work_space_clear", false)

    val enableUgcShareGuide = BooleanPref("enable_ugc_share_guide", false)

    val showChallengeFabTipsCount = IntPref("show_challenge_fab_tips_count", 3)

    val hasShowChallengeFabTipsCount = IntPref("has_show_challenge_fab_tips_count", 3)

    val buzzLocalTestEnable = BooleanPref("buzz_local_test_enable", false)

    val useRandomColorPlaceHolder = IntPref("use_random_color_place_holder", 0)

    val showEffectPhotoViewerTipsCount = IntPref("show_effect_photo_viewer_tips_count", 3)

    val hasShowEffectPhotoViewerTipsCount = IntPref("has_show_effect_photo_viewer_tips_count", 3)

    val bottomTabAddText = BooleanPref("bottom_tab_add_text", false)
    val discoverAnalyseConfig = BooleanPref("discover_analyse_config", false)
    val profileGalleryFeedLoadThumbnail = BooleanPref("profile_gallery_feed_load_thumbnail", true)
    val discoverDataPreload = BooleanPref("discover_data_preload", false)

    /**
     * Stores a WhatsappStatusOptimizeConfig under "whatsapp_status_optimize_option".
     */
    val whatsappStatusOptimizeOption = GsonPref("whatsapp_status_optimize_option",
        WhatsappStatusOptimizeConfig(),
        object : Lazy<TypeToken<WhatsappStatusOptimizeConfig>>() {
            override fun create(): TypeToken<WhatsappStatusOptimizeConfig> = object : TypeToken<WhatsappStatusOptimizeConfig>() {}
        }
    )

    /**
     * Only showDuration is readable outside, and resetDays starts at -1. isOptimizeEnabled is a
     * getter with no backing field, so Gson neither reads nor writes it. With enableOptimize true,
     * a show_duration of 0 gives false and 5 gives true.
     */
    class WhatsappStatusOptimizeConfig {
        @SerializedName("enable_optimize")
        private var enableOptimize: Boolean = false
        @SerializedName("enable_request_system_alert_permission")
        private var enableRequestSystemAlertPermission: Boolean = false
        @SerializedName("min_launch_times")
        private var minLaunchTimes: Int = 0
        @SerializedName("show_duration")
        var showDuration: Int = 0
            private set
        @SerializedName("reset_days")
        private var resetDays: Int = -1

        // Optimization only applies with a positive show duration.
        val isOptimizeEnabled: Boolean
            get() = enableOptimize && showDuration > 0
    }

    /**
     * Stores a DailyDrawConfig under "daily_draw_config".
     */
    val dailyDrawConfig = GsonPref("daily_draw_config",
        DailyDrawConfig(),
        object : Lazy<TypeToken<DailyDrawConfig>>() {
            override fun create(): TypeToken<DailyDrawConfig> = object : TypeToken<DailyDrawConfig>() {}
        }
    )

    /**
     * The JSON key "prize_pool_Id" has a capital I, and Gson matches keys exactly, so
     * "prize_pool_id" would not fill prizePoolId, which then stays -1. withApk defaults to true,
     * the other flags to false and the strings to empty.
     */
    class DailyDrawConfig {
        @SerializedName("share_type")
        private var shareType: Int = 0
        @SerializedName("skip_preview")
        private var skipPreview: Boolean = false
        @SerializedName("rules_link")
        private var rulesLink: String = ""
        @SerializedName("post_history_link")
        private var postHistoryLink: String = ""
        @SerializedName("with_draw_history_link")
        private var withDrawHistoryLink: String = ""
        @SerializedName("prize_link")
        private var prizeLink: String = ""
        @SerializedName("prize_pool_Id")
        private var prizePoolId: Int = -1
        @SerializedName("share_text")
        private var shareText: String = ""
        @SerializedName("share_image_url")
        private var shareImageUrl: String = ""
        @SerializedName("resource_url")
        private var resourceUrl: String = ""
        @SerializedName("with_apk")
        private var withApk: Boolean = true

        // The empty companion object holds nothing, but it gives the class a companion that
        // extension members can be declared on.
        companion object
    }

    /**
     * A private GsonPref holding DailyDrawState, so only this object's members can read or write
     * it.
     */
    private val dailyDrawState = GsonPref("daily_draw_state",
        DailyDrawState(),
        object : Lazy<TypeToken<DailyDrawState>>() {
            override fun create(): TypeToken<DailyDrawState> = object : TypeToken<DailyDrawState>() {}
        }
    )

    /**
     * dailyDrawPrizeImagePath and preDrawTime read the keys "daily_draw_prize_image_url" and
     * "daily_draw_today_time", which differ from their names. toString passes preDrawTime and
     * preApkShareTime to Date, so it treats them as epoch milliseconds.
     */
    class DailyDrawState {
        @SerializedName("continuous_draw_days")
        private var continuousDrawDays: Int = 0
        @SerializedName("daily_draw_prize_image_url")
        private var dailyDrawPrizeImagePath: String? = null
        @SerializedName("daily_draw_prize_remote_image_url")
        private var dailyDrawPrizeRemoteImageUrl: String? = null
        @SerializedName("daily_draw_resource_loaded")
        private var dailyDrawResourceLoaded: Boolean = false
        @SerializedName("daily_draw_attend_today")
        private var dailyDrawToday: Boolean = false
        @SerializedName("pre_apk_share_time")
        private var preApkShareTime: Long = 0
        @SerializedName("daily_draw_today_time")
        private var preDrawTime: Long = 0
        @SerializedName("share_apk_today")
        private var shareApkToday: Boolean = false
        @SerializedName("share_image_local_path")
        private var shareImageLocalPath: String? = null
        @SerializedName("winner_record")
        private var drawResult: String = ""

        // Readable state is only produced in debug builds.
        override fun toString(): String {
            // The branch is checked on every call, so the same object prints fully when debug is
            // on and as "" otherwise.
            return if (DebugConfig.isDebug()) {
                // A fresh formatter is made per call because SimpleDateFormat keeps mutable state
                // and is not thread-safe. It uses the default locale and time zone, so a
                // preDrawTime of 0 prints the epoch in the device's zone, for example "1970-01-01
                // 00:00:00" in UTC.
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                "dailyDrawToday:" + dailyDrawToday + "\npreDrawTime:" + format.format(Date(preDrawTime)) +
                    "\npreApkShareTime:" + format.format(Date(preApkShareTime)) + "\ncontinuousDrawDays:" +
                    continuousDrawDays + "\nshareApkToday:" + shareApkToday + "\ndrawResult:" + drawResult + "\n"
            } else {
                ""
            }
        }
    }

    val enableTtLogin = BooleanPref("enable_tt_login", true)

    /** Whether a comment action asks a signed-out user to sign in first (server switch, off by default). */
    val loginDialogSwitch = BooleanPref("login_dialog_switch", false)

    /**
     * Values are stored under the key exactly as spelled here.
     * BuzzSettingsModel.feedbackActionEnabled returns this same pref.
     */
    val enableFeedbackInShareDialog = BooleanPref("enable_feedback_in_share_dialig", false)

    val enableHeloAuth = BooleanPref("enable_helo_auth", true)

    val enableAddContactInFollow = BooleanPref("enable_add_contact_in_follow", false)

    val enableFeedExitEnterLogic = BooleanPref("enable_feed_exit_enter_logic", false)

    /**
     * A private var holding a ConcurrentHashMap<String, String>. ConcurrentHashMap rejects null
     * keys and values, so it cannot hold a JSON null entry.
     */
    private var feedTopTimes = GsonPref("feed_top_times",
            ConcurrentHashMap<String, String>(),
        object : Lazy<TypeToken<ConcurrentHashMap<String, String>>>() {
            override fun create(): TypeToken<ConcurrentHashMap<String, String>> = object : TypeToken<ConcurrentHashMap<String, String>>() {}
        }
    )

    val inviteRedTipsInterval = IntPref("invite_red_tips_interval", 24)

    var authIntroductionUrlToggle = BooleanPref("auth_introduction_url_toggle", false)
        private set

    /**
     * Stores an AlarmConfig under "alarm_config".
     */
    val alarmConfig = GsonPref("alarm_config",
        AlarmConfig(),
        object : Lazy<TypeToken<AlarmConfig>>() {
            override fun create(): TypeToken<AlarmConfig> = object : TypeToken<AlarmConfig>() {}
        }
    )

    /**
     * Every field is nullable with a null default, so a missing key and an explicit JSON null both
     * read as null.
     */
    class AlarmConfig (
        @SerializedName("token")
        private val token: String? = null,
        @SerializedName("chat_id")
        private val chatID: String? = null,
        @SerializedName("alarm_url")
        private val alarmUrl: String? = null,
        @SerializedName("alarm_enable")
        private val alarmEnable: Int? = null,
        @SerializedName("alarm_interval_in_s")
        private val alarmIntervalInS: Int?  = null
    )
    val buzzFeedImagePreload = BooleanPref("buzz_feed_image_preload", false)
    val enableForceUploadAvatar = BooleanPref("enable_force_upload_avatar", true)
    val enableRegisterRefuseUploadGender = BooleanPref("enable_register_refuse_upload_gender", false)
    val enableRegisterChooseGender = BooleanPref("enable_register_choose_gender", false)

    private val buzzAppLaunchTime = IntPref("buzz_app_launch_time", 0)

    val buzzFeedFastScrollThreshold = IntPref("buzz_feed_fast_scroll_threshold", 0)

    val enableHeloAot = BooleanPref("enable_helo_aot", false)

    /**
     * Stores a ShareTestConfig under "share_test_config".
     */
    val shareTestConfig = GsonPref("share_test_config",
        ShareTestConfig(),
        object : Lazy<TypeToken<ShareTestConfig>>() {
            override fun create(): TypeToken<ShareTestConfig> = object : TypeToken<ShareTestConfig>() {}
        }
    )

    /**
     * enableRefactorShare and timeOutTime are readable outside. timeOutTime is 60000L when
     * "loading_timeout_time" is absent, and the other fields default to false or null.
     */
    class ShareTestConfig {
        @SerializedName("enable_refactor_share")
        var enableRefactorShare: Boolean = false
            private set
        @SerializedName("jsb_enable_refactor_share")
        private var jsbEnableRefactorShare: Boolean = false
        @SerializedName("other_enable_refactor_share")
        private var otherEnableRefactorShare: Boolean = false
        @SerializedName("share_content_type")
        private var shareContentTypes: List<Int>? = null
        @SerializedName("share_platform")
        private var sharePlatforms: List<String>? = null
        @SerializedName("loading_timeout_time")
        var timeOutTime: Long = 60000L
            private set

        companion object
    }

    /**
     * The key is "topic_tab_config", but the type is SearchHotTrendsConfig; the type token decides
     * how the stored JSON is read.
     */
    val topicTabConfig = GsonPref("topic_tab_config",
        SearchHotTrendsConfig(),
        object : Lazy<TypeToken<SearchHotTrendsConfig>>() {
            override fun create(): TypeToken<SearchHotTrendsConfig> = object : TypeToken<SearchHotTrendsConfig>() {}
        }
    )

    val enableAntiSecSdk = BooleanPref("enable_anti_sec_sdk", true)

    /**
     * Field names match their keys except hot_words_show_count, which is filled from
     * "hot_words_count". Defaults are false, false, 5 and 10. All four fields are nullable, so an
     * explicit JSON null sets them to null.
     */
    class SearchHotTrendsConfig {
        @SerializedName("show_hot_words")
        private var show_hot_words: Boolean? = false
        @SerializedName("show_hot_trends")
        private var show_hot_trends: Boolean? = false
        @SerializedName("hot_words_count")
        private var hot_words_show_count: Int? = 5
        @SerializedName("hot_words_change_interval")
        private var hot_words_change_interval: Int? = 10
    }

    /**
     * Stores a TopicBannerConfig under "topic_tab_banner_config".
     */
    val topicTabBannerConfig = GsonPref("topic_tab_banner_config",
        TopicBannerConfig(),
        object : Lazy<TypeToken<TopicBannerConfig>>() {
            override fun create(): TypeToken<TopicBannerConfig> = object : TypeToken<TopicBannerConfig>() {}
        }
    )

    val heloNewNotification = BooleanPref("helo_new_notification", false)

    /**
     * Both banner URLs start null and showBanner starts false.
     */
    class TopicBannerConfig {
        @SerializedName("topic_square_banner_url")
        private var bannerUrl: String? = null
        @SerializedName("hot_words_details_banner_url")
        private var detailsBannerUrl: String? = null
        @SerializedName("show_banner")
        private var showBanner: Boolean? = false
    }

    val buzzSearchGeneral = BooleanPref("buzz_search_general", false)

    val buzzSearchUserTabPosition = IntPref("buzz_search_user_tab_position", 0)

    val buzzSugSearchTime = IntPref("buzz_sug_search_time", 200)

    val buzzHeloIdEnable = BooleanPref("buzz_helo_id_enable", false)

    val buzzHeloInfluenceEnable = BooleanPref("buzz_helo_influence_enable", false)

    val buzzProfileRecentVisitsEnable = BooleanPref("buzz_profile_recent_visits_enable", false)

    /**
     * A case-insensitive pattern for http or https links: a host of dot-joined word parts, then
     * more URL characters whose last one is not a period or comma, then a required space. A link
     * followed by a space matches with that space included, but a link that ends the text, with
     * nothing after it, does not match.
     */
    val heloUgcLinkDetectRule = StringPref("helo_ugc_link_detect_rule", "(?i)(http|https)://[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-.,@?^=%&/~+#]*[\\w\\-@?^=%&/~+#])\\ ")

    val buzzThumbnailLoad = BooleanPref("buzz_thumbnail_load", false)
    val heloPublishTimeShowConfig = BooleanPref("helo_publish_time_show_config", true)

    /**
     * Stores a DoubleClickDigConfig with both switches false by default.
     */
    val heloDoubleClickDigConfig = GsonPref("helo_double_click_dig_config",
        DoubleClickDigConfig(),
        object : Lazy<TypeToken<DoubleClickDigConfig>>() {
            override fun create(): TypeToken<DoubleClickDigConfig> = object : TypeToken<DoubleClickDigConfig>() {}
        })

    val showSearchBarWord = BooleanPref("show_search_bar_word", false)

    val showSearchHistory = BooleanPref("show_search_history", false)

    /**
     * Stores a CricketShareConfig whose three link fields start empty.
     */
    val cricketShareConfig = GsonPref("cricket_share_config",
        CricketShareConfig(),
        object : Lazy<TypeToken<CricketShareConfig>>() {
            override fun create(): TypeToken<CricketShareConfig> = object : TypeToken<CricketShareConfig>() {}
        }
    )

    /**
     * The three fields are filled from "cricket_share_main_page", "cricket_share_match_detail" and
     * "cricket_share_team".
     */
    class CricketShareConfig {
        @SerializedName("cricket_share_main_page")
        private var shareMainPageLink: String = ""
        @SerializedName("cricket_share_match_detail")
        private var shareMatchDetail: String = ""
        @SerializedName("cricket_share_team")
        private var shareTeam: String = ""
    }

    val pullCountToShowUserCategory = IntPref("pull_count_to_show_user_category", 5)

    /**
     * The TypeToken names ConcurrentHashMap<String, List<String>>, so Gson builds that concrete
     * map with ArrayList values. Like feedTopTimes, the map cannot hold a null value.
     */
    val heloLayersPathConfig = GsonPref(
            "helo_layers_path_config",
            ConcurrentHashMap<String, List<String>>(),
            object : Lazy<TypeToken<ConcurrentHashMap<String, List<String>>>>() {
                override fun create(): TypeToken<ConcurrentHashMap<String, List<String>>> = object : TypeToken<ConcurrentHashMap<String, List<String>>>() {}
            }
    )

    val buzzKolRecommendHistoryKeepLimit = IntPref("buzz_kol_recommend_history_keep_limit", 500)

    private val heloShareMusicVideo = BooleanPref("helo_share_music_video", false)

    val buzzCommentGuideViewAction = IntPref("buzz_comment_guide_view_action", 0)

    val searchEnter = BooleanPref("search_enter", false)

    /**
     * Stores a MiniAppConfig under "mini_app_config".
     */
    val miniAppConfig = GsonPref(
        "mini_app_config",
        MiniAppConfig(),
        object : Lazy<TypeToken<MiniAppConfig>>() {
            override fun create(): TypeToken<MiniAppConfig> = object : TypeToken<MiniAppConfig>() {}
        })

    /**
     * manualBlackList is a nullable var with no default list. The two switches are Boolean? vals
     * starting at true.
     */
    class MiniAppConfig {
        @SerializedName("manual_black_list")
        private var manualBlackList: ArrayList<String>? = null

        @SerializedName("enable_manual")
        private val enableManualDownload: Boolean? = true

        @SerializedName("enable_minigame")
        private val enableMiniGame: Boolean? = true
    }

    /**
     * Stores a ClientTimeFixConfig under "client_time_fix".
     */
    val clientTimeFix = GsonPref(
            "client_time_fix",
            ClientTimeFixConfig(),
            object : Lazy<TypeToken<ClientTimeFixConfig>>() {
                override fun create(): TypeToken<ClientTimeFixConfig> = object : TypeToken<ClientTimeFixConfig>() {}
            }
    )

    /**
     * enableClientTimeFix is readable outside, with a private setter and default false.
     * enableTimeFixIgnore defaults to true.
     */
    class ClientTimeFixConfig {
        @SerializedName("enable_client_time_fix")
        var enableClientTimeFix: Boolean = false
            private set
        @SerializedName("enable_time_fix_ignore")
        val enableTimeFixIgnore: Boolean = true
    }

    /**
     * A private GsonPref holding UpdateDialogShowCount, so only this object reaches it.
     */
    private val buzzUpdateDialogShowCount = GsonPref("buzz_update_dialog_show_count",
            UpdateDialogShowCount(),
            object : Lazy<TypeToken<UpdateDialogShowCount>>() {
                override fun create(): TypeToken<UpdateDialogShowCount> = object : TypeToken<UpdateDialogShowCount>() {}
            })

    /**
     * count and version both start at 0.
     */
    class UpdateDialogShowCount {
        @SerializedName("count")
        private var count: Int = 0
        @SerializedName("version")
        private var version: Int = 0
    }

    /**
     * Stores a CategoryTopicStyleConfig under "buzz_action_bar_style_config".
     */
    val buzzActionBarStyleConfig = GsonPref("buzz_action_bar_style_config",
        CategoryTopicStyleConfig(),
        object : Lazy<TypeToken<CategoryTopicStyleConfig>>() {
            override fun create(): TypeToken<CategoryTopicStyleConfig> = object : TypeToken<CategoryTopicStyleConfig>() {}
        }
    )

    class CategoryTopicStyleConfig {
        private var enabled: Boolean = false
        @SerializedName("categoryStyle")
        private var categoryStyle: HashMap<String, List<String>>? = null
        @SerializedName("topicStyle")
        private var topicStyle: HashMap<String, List<String>>? = null

        // Changes the enabled field of this instance only.
        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }
    }

    /**
     * Stores a DiwaliConfig under "diwali_config".
     */
    val diwaliConfig = GsonPref(
            "diwali_config",
            DiwaliConfig(),
            object : Lazy<TypeToken<DiwaliConfig>>() {
                override fun create(): TypeToken<DiwaliConfig> = object : TypeToken<DiwaliConfig>() {}
            }
    )

    private val diwaliResourceLastUrl = StringPref("diwali_resource_last_url", "")

    private val diwaliFireworkLastShow = LongPref("diwali_firework_last_show", 0)

    /**
     * The default is an empty LinkedHashSet typed as Set<String>. For a Set token Gson builds a
     * LinkedHashSet, which keeps the order of first appearance and collapses a repeat such as
     * ["a","a"] to one element.
     */
    val diwaliContactInvited = GsonPref(
            "diwali_contact_invited",
            LinkedHashSet<String>() as Set<String>,
            object : Lazy<TypeToken<Set<String>>>() {
                override fun create(): TypeToken<Set<String>> = object : TypeToken<Set<String>>() {}
            }
    )

    /**
     * diwaliTimeWindow is an untyped list, so its elements come back as maps, strings or Doubles,
     * as in AdminEditAction.
     */
    class DiwaliConfig {
        @SerializedName("diwali_fireworks_entrance_url")
        private var diwaliFireworksEntranceUrl: String? = null
        @SerializedName("diwali_lottie_resource_url")
        private var diwaliLottieUrl: String? = null
        @SerializedName("diwali_fireworks_always_show")
        private var diwaliFireworksAlwaysShow: Boolean = false
        @SerializedName("diwali_time_window")
        private var diwaliTimeWindow: List<Any>? = null
    }

    private val isShowSubLanguageCardWithoutLogin = BooleanPref("is_show_sub_language_card_without_login", false)

    /**
     * The default is an empty ArrayList typed as List<Long>. Gson rebuilds the list as an
     * ArrayList and parses each element as a Long.
     */
    private val selectSubLanguageUseridList = GsonPref("select_sub_language_userid_list",
            ArrayList<Long>() as List<Long>,
            object : Lazy<TypeToken<List<Long>>>() {
                override fun create(): TypeToken<List<Long>> = object : TypeToken<List<Long>>() {}
            }
    )

    val levelupLanguageMulti = BooleanPref("levelup_language_multi", true)

    val adWebviewMonitorConfig = StringPref("ad_webview_monitor_config", "")
    val articleWebviewMonitorConfig = StringPref("article_webview_monitor_config", "")

    val showProfileNewbieTaskCard = BooleanPref("show_profile_newbie_task_card", false)

    /**
     * Stores an AvatarPendantConfig under "avatar_pendant_config".
     */
    val avatarPendantConfig = GsonPref("avatar_pendant_config",
        AvatarPendantConfig(),
        object : Lazy<TypeToken<AvatarPendantConfig>>() {
            override fun create(): TypeToken<AvatarPendantConfig> = object : TypeToken<AvatarPendantConfig>() {}
        }
    )

    /**
     * pendantPopWindowMaxShowCount defaults to Int.MAX_VALUE, the largest Int. The durations and
     * the interval default to 0, the flags to false and the link to empty.
     */
    class AvatarPendantConfig {
        @SerializedName("allow_others_pendant_entrance")
        private var allowOthersPendantEntrance: Boolean = false
        @SerializedName("pendant_pop_window_duration")
        private var pendantPopWindowDuration: Long = 0
        @SerializedName("pendant_pop_window_interval_day")
        private var pendantPopWindowIntervalDay: Long = 0
        @SerializedName("show_pendant_banner_entrance")
        private var showPendantEntrance: Boolean = false
        @SerializedName("show_pendant_pop_window")
        private var showPendantPopWindow: Boolean = false
        @SerializedName("pendant_entrance_link")
        private var pendantEntranceLink: String = ""
        @SerializedName("pendant_pop_window_max_show_count")
        private var pendantPopWindowMaxShowCount: Int = Int.MAX_VALUE
    }

    private val pendantPopWindowLastShowtime = LongPref("pendant_pop_window_last_showtime", 0)

    private val pendantPopWindowShowCount = IntPref("pendant_pop_window_show_count", 0)

    val topicCardBackground = BooleanPref("topic_card_background", false)

    private val lastTopicBackgroundGuidShowTime = LongPref("last_topic_background_guid_show_time", 0)

    val enableHeloIdGuidance = BooleanPref("enable_helo_id_guidance", false)

    val realtimeUseractionUpload = GsonPref("realtime_useraction_upload",
            ActionUploadConfig(),
            object : Lazy<TypeToken<ActionUploadConfig>>() {
                override fun create(): TypeToken<ActionUploadConfig> = object : TypeToken<ActionUploadConfig>() {}
            }
    )

    /**
     * Both vals start at -1 and map to the keys "min_app_launch_times" and "reset_days".
     */
    class NPlanConfig {

        @SerializedName("min_app_launch_times")
        private val minAppLaunchTimes: Int = -1

        @SerializedName("reset_days")
        private val resetDays: Int = -1

        companion object
    }

    class ContactFriendsGuideConfig

    class DoubleClickDigConfig {
        @SerializedName("enable_double_click")
        private var enableDoubleClick: Boolean = false

        @SerializedName("should_use_heart")
        private var shouldUseHeart: Boolean = false
    }

    /**
     * Stores a SearchHistoryConfig under "buzz_search_history_config".
     */
    val buzzSearchHistoryConfig = GsonPref(
            "buzz_search_history_config",
            SearchHistoryConfig(),
            object : Lazy<TypeToken<SearchHistoryConfig>>() {
                override fun create(): TypeToken<SearchHistoryConfig> = object : TypeToken<SearchHistoryConfig>() {}
            }
    )

    /**
     * Stores a FeedEnterExitConfig under "buzz_feed_enter_exit_config".
     */
    val buzzFeedEnterExitConfig = GsonPref("buzz_feed_enter_exit_config",
            FeedEnterExitConfig(),
            object : Lazy<TypeToken<FeedEnterExitConfig>>() {
                override fun create(): TypeToken<FeedEnterExitConfig> = object : TypeToken<FeedEnterExitConfig>() {}
            }
    )

    /**
     * The follow and nearby switches are Boolean? starting at false. categoryStayTime (10000) and
     * followCountLimit (2) are non-null Longs.
     */
    class FeedEnterExitConfig {
        @SerializedName("enable_enter_follow")
        private var enableEnterFollow: Boolean? = false

        @SerializedName("enable_enter_nearby")
        private var enableEnterNearby: Boolean? = false

        @SerializedName("category_stay_time")
        private var categoryStayTime: Long = 10000

        @SerializedName("follow_count_limit")
        private var followCountLimit: Long = 2
    }

    /**
     * Both line counts stay null unless present in the JSON, so readers must handle the absent
     * case.
     */
    class SearchHistoryConfig {
        @SerializedName("search_history_collapse_line")
        private var collapseLineCount: Int? = null
        @SerializedName("search_history_expand_line")
        private var expandLineCount: Int? = null
    }

    /**
     * Stores an UgDialogDetailsConfig under "ug_dialog_details_config".
     */
    val ugDialogDetailsConfig = GsonPref(
       "ug_dialog_details_config",
       UgDialogDetailsConfig(),
       object : Lazy<TypeToken<UgDialogDetailsConfig>>() {
           override fun create(): TypeToken<UgDialogDetailsConfig> = object : TypeToken<UgDialogDetailsConfig>() {}
       }
    )

    /**
     * style is an Int? starting at -1, intervalTime and limitCount start at 0, and the three texts
     * start null.
     */
    class UgDialogDetailsConfig {
        @SerializedName("interval_duration")
        private var intervalTime: Int = 0
        @SerializedName("invite_content_text")
        private var inviteContent: String? = null
        @SerializedName("invite_btn_text")
        private var inviteText: String? = null
        @SerializedName("invite_title_text")
        private var inviteTitle: String? = null
        @SerializedName("limit_start_count")
        private var limitCount: Int = 0
        @SerializedName("style")
        private var style: Int? = -1
    }

    /**
     * The key "ug_share_dialog_title_config" has a ug_ prefix that the property name lacks.
     */
    val shareDialogTitleConfig = GsonPref(
       "ug_share_dialog_title_config",
       ShareDialogTitleConfig(),
       object : Lazy<TypeToken<ShareDialogTitleConfig>>() {
           override fun create(): TypeToken<ShareDialogTitleConfig> = object : TypeToken<ShareDialogTitleConfig>() {}
       }
    )

    /**
     * Both fields are readable outside with private setters, so only Gson fills them.
     */
    class ShareDialogTitleConfig {
        @SerializedName("invite_friend_enable")
        var inviteFriendsEnable: Boolean? = false
            private set
        @SerializedName("invite_friend_text")
        var inviteText: String? = null
            private set
    }

    /**
     * Stored under "buzz_video_downloader_config". BuzzSettingsModel.videoDownloaderSetting
     * returns this same pref.
     */
    val videoDownloaderSetting = GsonPref(
        "buzz_video_downloader_config",
        VideoDownloaderConfig(),
        object : Lazy<TypeToken<VideoDownloaderConfig>>() {
            override fun create(): TypeToken<VideoDownloaderConfig> = object : TypeToken<VideoDownloaderConfig>() {}
        }
    )

    /**
     * All four fields are readable outside with private setters. Defaults are downloader on,
     * chunkCount 1 and retryCount 5.
     */
    class VideoDownloaderConfig {
        @SerializedName("enable_video_downloader")
        var enableVideoDownloader: Boolean = true
            private set
        @SerializedName("chunk_count")
        var chunkCount: Int = 1
            private set
        @SerializedName("retry_count")
        var retryCount: Int = 5
            private set
        /** Milliseconds to wait before each retry. */
        @SerializedName("retry_interval")
        var retryInterval: Int = 1000
            private set
    }

    /**
     * Stores a VideoCardImprConfig under "buzz_video_card_impr_config".
     */
    val buzzVideoCardImprConfig = GsonPref(
        "buzz_video_card_impr_config",
        VideoCardImprConfig(),
        object : Lazy<TypeToken<VideoCardImprConfig>>() {
            override fun create(): TypeToken<VideoCardImprConfig> = object : TypeToken<VideoCardImprConfig>() {}
        }
    )

    /**
     * The keys "minValidDuration" and "minViewablityDuration" are camelCase, unlike most keys
     * here, and are matched exactly as written. percent is a Float? starting at 0.0.
     */
    class VideoCardImprConfig {
        @SerializedName("percent")
        private var percent: Float? = 0.0F

        @SerializedName("minValidDuration")
        private var minValidDuration: Long? = 0

        @SerializedName("minViewablityDuration")
        private var minViewablityDuration: Long? = 0
    }

    /**
     * Stores a CricketDialogConfig under "cricket_dialog_config".
     */
    val cricketDialogConfig = GsonPref("cricket_dialog_config",
        CricketDialogConfig(),
        object : Lazy<TypeToken<CricketDialogConfig>>() {
            override fun create(): TypeToken<CricketDialogConfig> = object : TypeToken<CricketDialogConfig>() {}
        }
    )

    /**
     * enable starts false and the two counts start at 0; all three are nullable.
     */
    class CricketDialogConfig {
        @SerializedName("enable")
        private var enable: Boolean? = false

        @SerializedName("interval")
        private var interval: Int? = 0

        @SerializedName("total_count")
        private var totalCount: Int? = 0
    }

    val buzzCommentRepostConfig = GsonPref("buzz_comment_repost_config",
        CommentRepostConfig(),
        object : Lazy<TypeToken<CommentRepostConfig>>() {
            override fun create(): TypeToken<CommentRepostConfig> = object : TypeToken<CommentRepostConfig>() {}
        }
    )

    /**
     * Both fields are Int? starting null, filled from "comment_with_repost" and
     * "repost_with_comment".
     */
    class CommentRepostConfig {
        @SerializedName("comment_with_repost")
        private var commentWithRepsot: Int? = null

        @SerializedName("repost_with_comment")
        private var repostWithComment: Int? = null
    }

    val buzzInviterDialogConfig = GsonPref(
            "buzz_inviter_dialog_config",
            InviterDialogConfig(),
            object : Lazy<TypeToken<InviterDialogConfig>>() {
                override fun create(): TypeToken<InviterDialogConfig> = object : TypeToken<InviterDialogConfig>() {}
            }
        )

    /**
     * enableInviterDialog starts false and afterTime starts at 0.
     */
    class InviterDialogConfig {

        @SerializedName("enable_inviter_dialog")
        private var enableInviterDialog: Boolean? = false

        @SerializedName("after_time")
        private var afterTime: Long? = 0
    }

    val buzzVisitRefererDialogConfig = GsonPref(
            "buzz_visit_referer_dialog_config",
            VisitRefererDialogConfig(),
            object : Lazy<TypeToken<VisitRefererDialogConfig>>() {
                override fun create(): TypeToken<VisitRefererDialogConfig> = object : TypeToken<VisitRefererDialogConfig>() {}
            }
        )

    class VisitRefererDialogConfig {

        @SerializedName("visit_referer_enable")
        private var visitRefererEnable: Boolean? = false

        @SerializedName("visit_referer_text")
        private var visitRefererText: String? = null
    }

    /**
     * This pref stores an InterstitialConfig, despite its dialog-manager name.
     */
    val buzzDialogManagerConfig = GsonPref(
            "buzz_dialog_manager_config",
            InterstitialConfig(),
            object : Lazy<TypeToken<InterstitialConfig>>() {
                override fun create(): TypeToken<InterstitialConfig> = object : TypeToken<InterstitialConfig>() {}
            }
        )

    /**
     * All three counts are Int? starting null.
     */
    class InterstitialConfig {
        @SerializedName("total_show_count")
        private var totalShowCount: Int? = null

        @SerializedName("after_show_interval")
        private var afterShowInterval: Int? = null

        @SerializedName("after_page_interval")
        private var afterPageInterval: Int? = null
    }

    val searchConfig = GsonPref(
            "search_config",
            SearchConfig(),
            object : Lazy<TypeToken<SearchConfig>>() {
                override fun create(): TypeToken<SearchConfig> = object : TypeToken<SearchConfig>() {}
            }
        )

    /**
     * The five switches are nullable and start false. onlineUrl has a non-empty fixed default that
     * a stored "online_url" replaces.
     */
    class SearchConfig {
        @SerializedName("enable_h5")
        private var enableH5: Boolean? = false

        @SerializedName("enable_native_image")
        private var enableNativeImage: Boolean? = false

        @SerializedName("enable_preload")
        private var enablePreload: Boolean? = false

        @SerializedName("unique_player")
        private var uniquePlayer: Boolean? = false

        @SerializedName("video_preload")
        private var videoPreload: Boolean? = false

        @SerializedName("online_url")
        private var onlineUrl: String = "https://i16.search.example/h5/feoffline/feed/static/html/search/index.html"
    }

    val voiceSearchConfig = GsonPref(
            "voice_search_config",
            VoiceSearchConfig(),
            object : Lazy<TypeToken<VoiceSearchConfig>>() {
                override fun create(): TypeToken<VoiceSearchConfig> = object : TypeToken<VoiceSearchConfig>() {}
            }
        )

    /**
     * Both switches are nullable and start false.
     */
    class VoiceSearchConfig {
        @SerializedName("enable_voice_icon_out")
        private var enableVoiceIconOut: Boolean? = false

        @SerializedName("enable_voice_search")
        private var enableVoiceSearch: Boolean? = false

        @SerializedName("google_speech_key")
        private var googleSpeechKey: String = ""
    }

    /**
     * The stored key is "buzz_im_config".
     */
    val imConfig = GsonPref(
            "buzz_im_config",
            ImConfig(),
            object : Lazy<TypeToken<ImConfig>>() {
                override fun create(): TypeToken<ImConfig> = object : TypeToken<ImConfig>() {}
            }
        )

    /**
     * Stores a ShareStrategyConfig under "multi_share_strategy". Its buildShareText fills a text
     * template.
     */
    val multiShareStrategy = GsonPref(
            "multi_share_strategy",
            ShareStrategyConfig(),
            object : Lazy<TypeToken<ShareStrategyConfig>>() {
                override fun create(): TypeToken<ShareStrategyConfig> = object : TypeToken<ShareStrategyConfig>() {}
            }
        )

    /**
     * Stores a MultiImageShareStrategy; BuzzSettingsModel.shareImageSetting returns this same
     * pref.
     */
    val multiImageShareStrategy = GsonPref(
            "multi_image_share_strategy",
            MultiImageShareStrategy(),
            object : Lazy<TypeToken<MultiImageShareStrategy>>() {
                override fun create(): TypeToken<MultiImageShareStrategy> = object : TypeToken<MultiImageShareStrategy>() {}
            }
        )

    val singleImageShareStrategy = GsonPref(
            "single_image_share_strategy",
            SingleImageShareStrategy(),
            object : Lazy<TypeToken<SingleImageShareStrategy>>() {
                override fun create(): TypeToken<SingleImageShareStrategy> = object : TypeToken<SingleImageShareStrategy>() {}
            }
        )

    val waterMarkStrategy = GsonPref(
            "water_mark_strategy",
            WaterMarkStrategy(),
            object : Lazy<TypeToken<WaterMarkStrategy>>() {
                override fun create(): TypeToken<WaterMarkStrategy> = object : TypeToken<WaterMarkStrategy>() {}
            }
        )

    /**
     * BuzzSettingsModel.shareTextTemplateConfig() wraps this pref in a SettingValue.
     */
    val shareTextTemplateConfig = GsonPref(
            "share_text_template_config",
            ShareTextTemplateConfig(),
            object : Lazy<TypeToken<ShareTextTemplateConfig>>() {
                override fun create(): TypeToken<ShareTextTemplateConfig> = object : TypeToken<ShareTextTemplateConfig>() {}
            }
        )

    /**
     * The challenge text map is private. The two templates are readable outside and start empty.
     */
    class ShareTextTemplateConfig {
        @SerializedName("ugc_challenge_share_text_map")
        private var ugcChallengeShareText: Map<String, String>? = null

        @SerializedName("article_share_new_text_template")
        var articleShareTextNewTemplate: String = ""
            private set

        @SerializedName("ad_share_text_template")
        var adShareTextTemplate: String = ""
            private set
    }

    /**
     * Reads the same two JSON key names as MultiImageShareStrategy but lives under its own pref
     * key, so the two are configured separately. Here only imageStyle is readable outside.
     */
    class SingleImageShareStrategy {
        @SerializedName("enable_cover_watermark")
        private var enableCoverWaterMark: Boolean = false

        @SerializedName("image_style")
        var imageStyle: Int = 0
            private set

        companion object
    }

    /**
     * All three fields are readable outside with private setters.
     */
    class MultiImageShareStrategy {
        @SerializedName("enable_cover_watermark")
        var enableCoverWaterMark: Boolean = false
            private set
        @SerializedName("image_style")
        var imageStyle: Int = 0
            private set
        @SerializedName("share_with_image")
        var shareWithImage: Boolean = false
            private set

        companion object
    }

    /**
     * coverWatermarkAlpha starts at 1.0F, and the three watermark switches start true.
     */
    class WaterMarkStrategy {
        @SerializedName("cover_watermark_alpha")
           private var coverWatermarkAlpha: Float = 1.0F
        @SerializedName("enable_header_and_footer")
           private var enableHeaderAndFooter: Boolean = true
        @SerializedName("cricket_enable_water_mark")
           private var cricketEnableWatermark: Boolean = true
        @SerializedName("ugc_challenge_enable_water_mark")
          private var ugcChallengeEnableWatermark: Boolean = true
    }

    /**
     * The two interval lists start as empty read-only lists; Gson replaces them with a list it
     * builds when their keys are present. minShareTimes and shareStrategy start at -1, and
     * skipVideoChooseDialog starts true.
     */
    class ShareStrategyConfig {
        @SerializedName("skip_preview")
        var skipPreview: Boolean = false
            private set
        @SerializedName("skip_video_choose_dialog")
        private var skipVideoChooseDialog: Boolean = true
        @SerializedName("w_plan_skip_preview")
        private var wPlanSkipPreview: Boolean = false
        @SerializedName("w_plan_skip_video_choose_dialog")
        private var wPlanSkipVideoChooseDialog: Boolean = false
        @SerializedName("min_share_times")
        private var minShareTimes: Int = -1
        @SerializedName("share_interval")
        private var apkShareInterval = emptyList<Int>()
        @SerializedName("apk_interval_of_wplan_total_times")
        private var apkShareIntervalOfWPlanTotalTimes = emptyList<Int>()
        @SerializedName("share_strategy")
        private var shareStrategy: Int? = -1

        @SerializedName("multi_image_style")
        private var multiImageStyle: Int = 0
        @SerializedName("multi_image_share_with_image")
        private var multiImageShareWithImage: Boolean = false
        @SerializedName("share_text_context")
        private var shareTextContent: String? = null
        @SerializedName("share_group")
        private var shareType: List<Int>? = null
        @SerializedName("wifi_restrict")
        private var wifiRestrict: Boolean = false

        companion object

        /**
         * Returns null when shareTextContent is null, whatever the arguments. Otherwise it returns
         * the template with every "{landingPage}" and "{appStore}" replaced, leaving a placeholder
         * untouched when its argument is null.
         */
        fun buildShareText(landingPage: String?, appStore: String?): String? {
            // Copied into a local val because shareTextContent is a mutable property, which Kotlin
            // will not smart-cast to non-null after the null check.
            val templateContent = shareTextContent
            if (templateContent != null) {
                var content = templateContent
                if (landingPage != null) {
                    // String.replace swaps every occurrence. For example, "Get it at
                    // {landingPage}" with landingPage "L" becomes "Get it at L".
                    content = content.replace("{landingPage}", landingPage)
                }
                // When appStore is null, the "{appStore}" placeholder stays in the returned text
                // as written.
                if (appStore != null) {
                    content = content.replace("{appStore}", appStore)
                }
                return content
            }

            return null
        }
    }

    /**
     * Two fields read keys that differ from their names: imEncryptImgType reads
     * "im_encrypt_img_v2" and wxRetryInterval reads "ws_max_retry_interval". Other defaults
     * include maxConversationCount 10000 and wsMaxRetry 3.
     */
    class ImConfig {
        @SerializedName("im_conversation_invite_after_launch")
        private var imConversationInviteAfterLaunch: Int = 1
        @SerializedName("im_invite_img_url")
        private var imInviteImgUrl: String = "http://p0.static.example/origin/f05d05b06753801104a3"
        @SerializedName("im_encrypt_img_v2")
        private var imEncryptImgType: Int = 1
        @SerializedName("conversation_max_count")
        private var maxConversationCount: Int = 10000
        @SerializedName("ws_max_retry")
        private var wsMaxRetry: Int = 3
        @SerializedName("ws_max_retry_interval")
        private var wxRetryInterval: Int = 500

        @SerializedName("use_server_timestamp")
        private var useServerTimeStamp: Int = 1

        @SerializedName("image_url_prefix")
        private var imageUrlPrefix: String = "http://p16.cdn.example"
    }

    /**
     * The stored key is "buzz_switch_account".
     */
    val switchAccountConfig = GsonPref(
            "buzz_switch_account",
            SwitchAccountConfig(),
            object : Lazy<TypeToken<SwitchAccountConfig>>() {
                override fun create(): TypeToken<SwitchAccountConfig> = object : TypeToken<SwitchAccountConfig>() {}
            })

    /**
     * Both fields are Ints: maxAccountCount 10 and enableSwitch 1.
     */
    class SwitchAccountConfig {
        @SerializedName("max_account_count")
        private var maxAccountCount: Int = 10

        @SerializedName("enable_switch")
        private var enableSwitch: Int = 1
    }

    val tokenSdkConfig = GsonPref(
            "token_sdk_config",
            TokenSdkConfig(),
            object : Lazy<TypeToken<TokenSdkConfig>>() {
                override fun create(): TypeToken<TokenSdkConfig> = object : TypeToken<TokenSdkConfig>() {}
            })

    /**
     * The types are inferred as Boolean from the true initializers. All three start true and are
     * readable outside.
     */
    class TokenSdkConfig {
        @SerializedName("sdk_enable")
        var sdkEnable = true
            private set

        @SerializedName("logout_enable")
        var logoutEnable = true
            private set

        @SerializedName("dialog_enable")
        var dialogEnable = true
            private set
    }

    val buzzMainTitleIconConfig = GsonPref(
            "buzz_main_title_icon_config",
            MainTitleIconConfig(),
            object : Lazy<TypeToken<MainTitleIconConfig>>() {
                override fun create(): TypeToken<MainTitleIconConfig> = object : TypeToken<MainTitleIconConfig>() {}
            })

    /**
     * showIcon is a Boolean? starting true.
     */
    class MainTitleIconConfig {
        @SerializedName("show_icon")
        private var showIcon: Boolean? = true
    }

    val buzzOneKeyFollowAlertConfig = GsonPref(
            "buzz_one_key_follow_alert_config",
            OneKeyFollowAlertConfig(),
            object : Lazy<TypeToken<OneKeyFollowAlertConfig>>() {
                override fun create(): TypeToken<OneKeyFollowAlertConfig> = object : TypeToken<OneKeyFollowAlertConfig>() {}
            })

    /**
     * defaultCheck starts null rather than false, so it can hold three states. The three counts
     * start at 0.
     */
    class OneKeyFollowAlertConfig {
        @SerializedName("default_check")
        private var defaultCheck: Boolean? = null

        @SerializedName("after_launch")
        private var afterLaunch: Int? = 0

        @SerializedName("after_day_count")
        private var afterDayCount: Int? = 0

        @SerializedName("max_count")
        private var maxShowCount: Int? = 0
    }

    /**
     * enableCricket starts true, and every other field starts null.
     */
    class CricketChatConfig {
        @SerializedName("enable_cricket")
        private var enableCricket: Boolean? = true
        @SerializedName("cricket_main_topicid")
        private var cricketMainTopicId: String? = null
        @SerializedName("cricket_chat_request_count")
        private var cricketChatRequestCount: Int? = null
        @SerializedName("cricket_chat_show_count")
        private var cricketChatShowCount: Int? = null
        @SerializedName("cricket_chat_show_interval")
        private var cricketChatShowInterval: Long? = null
        @SerializedName("cricket_chat_pool_count")
        private var cricketChatPoolCount: Int? = null
        @SerializedName("cricket_detail_updateinterval")
        private var cricketDetailUpdateInterval: Long? = null
    }

    /**
     * isOpen starts false, showAfter 3 and isMustShow false.
     */
    class TopicTipConfig {
        @SerializedName("is_open")
        private var isOpen: Boolean = false
        @SerializedName("show_after_count")
        private var showAfter: Int = 3
        @SerializedName("must_show")
        private var isMustShow: Boolean = false
    }

    /**
     * The key "how_lang_to_show" is matched exactly as spelled and fills hours, which defaults to
     * 12. count defaults to 1.
     */
    class LuckyDrawShowConfig {
        @SerializedName("is_new_user")
        private var isNewUser: Boolean? = true

        @SerializedName("how_lang_to_show")
        private var hours: Int? = 12

        @SerializedName("how_many_to_show")
        private var count: Int? = 1
    }

    /**
     * luckyDrawOpen starts null, openUrl empty and clickActionType 0.
     */
    class LuckyDrawConfig {
        @SerializedName("lucky_draw_open")
        private var luckyDrawOpen: Boolean? = null
        @SerializedName("open_url")
        private var openUrl: String = ""
        @SerializedName("lucky_draw_count")
        private var luckyDrawCount: Int? = null
        @SerializedName("lucky_draw_prize_name")
        private var luckyDrawPrizeName: String? = null
        @SerializedName("lucky_draw_prize_type")
        private var luckyDrawPrizeType: Int? = null
        @SerializedName("lucky_draw_banner_pic_url")
        private var luckyDrawBannerPicUrl: String? = null
        @SerializedName("lucky_draw_fragment_type")
        private var luckyDrawFragmentType: Int? = null
        @SerializedName("lucky_draw_share_string")
        private var luckyDrawShareString: String? = null
        @SerializedName("click_action_type")
        private var clickActionType: Int = 0
    }

    val loginAgeGateShow = BooleanPref("login_age_gate_show", true)

    /**
     * This pref stores a BadgeConfig, whose only field is a nullable badge version.
     */
    val heloPreinstallConfig = GsonPref(
        "helo_preinstall_config",
        BadgeConfig(),
        object : Lazy<TypeToken<BadgeConfig>>() {
            override fun create(): TypeToken<BadgeConfig> = object : TypeToken<BadgeConfig>() {}
        })

    class BadgeConfig {
        @SerializedName("badge_version")
        private var badgeVersion: Int? = null
    }

    val heloCricketConfig = GsonPref(
        "helo_cricket_config",
        CricketChatConfig(),
        object : Lazy<TypeToken<CricketChatConfig>>() {
            override fun create(): TypeToken<CricketChatConfig> = object : TypeToken<CricketChatConfig>() {}
        }
    )

    /**
     * updateConfig and actionUpdateConfig share the UpdateConfig type but use separate keys, so
     * each holds its own JSON.
     */
    val updateConfig = GsonPref("buzz_update_config",
        UpdateConfig(),
        object : Lazy<TypeToken<UpdateConfig>>() {
            override fun create(): TypeToken<UpdateConfig> = object : TypeToken<UpdateConfig>() {}
        }
    )

    val actionUpdateConfig = GsonPref("buzz_action_update_config",
        UpdateConfig(),
        object : Lazy<TypeToken<UpdateConfig>>() {
            override fun create(): TypeToken<UpdateConfig> = object : TypeToken<UpdateConfig>() {}
        }
    )

    /**
     * updateType starts at 1. The other numbers start at 0, the strings and list at null, and
     * enable at false.
     */
    class UpdateConfig {
        @SerializedName("update_version_code")
        private var versionCode: Int = 0

        @SerializedName("force_update_version")
        private var forceUpdateVersion: List<Int>? = null

        @SerializedName("update_desc")
        private var updateDescription: String? = null

        @SerializedName("update_type")
        private var updateType: Int = 1

        @SerializedName("cancel_btn_desc")
        private var cancelBtnDesc: String? = null

        @SerializedName("update_btn_desc")
        private var updateButtonDesc: String? = null

        @SerializedName("background_url")
        private var backgroundUrl: String? = null

        @SerializedName("register_time")
        private var registerTime: String? = null

        @SerializedName("show_interval")
        private var showInterval: Int = 0

        @SerializedName("total_count")
        private var totalCount: Int = 0

        @SerializedName("update_title")
        private var updateTitle: String? = null

        @SerializedName("enable")
        private var enable: Boolean = false
    }

    var ugInviteFriends = BooleanPref("ug_invite_friends", true)
        private set
    var photoViewerEnable = BooleanPref("photo_viewer_enable", true)
        private set

    val enableFeedFansBroadcast = BooleanPref("enable_feed_fans_broadcast", false)

    /**
     * The pref key "login_gsma_enable" is also the JSON key of one field inside LoginGsmaConfig.
     * The two are separate: one names the stored entry, the other a field in its JSON.
     */
    val gsmaConfig = GsonPref(
        "login_gsma_enable",
        LoginGsmaConfig(),
        object : Lazy<TypeToken<LoginGsmaConfig>>() {
            override fun create(): TypeToken<LoginGsmaConfig> = object : TypeToken<LoginGsmaConfig>() {}
        })

    /**
     * supportOperator is an IntArray starting as [1, 2, 4]. Gson reads a JSON number array into a
     * new int array in its place. timeOut starts at 10_000L.
     */
    class LoginGsmaConfig {
        @SerializedName("login_gsma_enable")
        var loginGSMAEnable = false
            private set

        @SerializedName("support_operator")
        var supportOperator = intArrayOf(1, 2, 4)
            private set

        @SerializedName("gsma_time_out_duration")
        var timeOut = 10_000L
            private set
    }

    val heloFollowKolLayoutNew = BooleanPref("helo_follow_kol_layout_new", false)

    /**
     * The stored key is "follow_recommend_view_show_categories".
     */
    val followRecommendConfig = GsonPref("follow_recommend_view_show_categories", FollowRecommendConfig(),
            object : Lazy<TypeToken<FollowRecommendConfig>>() {
                override fun create(): TypeToken<FollowRecommendConfig> = object : TypeToken<FollowRecommendConfig>() {}
            })

    /**
     * showCategories is a val starting as an empty read-only list, and showRecmd starts false.
     */
    class FollowRecommendConfig {
        @SerializedName("show_recmd")
        private var showRecmd: Boolean = false

        @SerializedName("show_categories")
        private val showCategories: List<String> = emptyList()
    }

    /**
     * Returns 0, and onMigrate below has an empty body, so this store defines no migration work
     * for any version.
     */
    override fun getMigrationVersion(): Int = 0

    /**
     * The name of the store that every pref in this object belongs to.
     */
    override fun getPrefName(): String = "buzz_model"

    override fun onMigrate(version: Int) {}

    /**
     * Each invoke reads the cooldown from QuickLoginHelper through ServiceManager and builds a new
     * GsonPref, so nothing is cached between calls. The pref's token comes from
     * BannerConfigFactory.
     */
    private object BannerConfigProvider : () -> PrefStore.GsonPref<BannerShowConfig> {
        override fun invoke(): PrefStore.GsonPref<BannerShowConfig> {
            // The key ends with cooldownMillis, so a cooldown of 5000 reads
            // "buzz_banner_show_config5000"; a changed cooldown switches keys and the stored
            // config falls back to BannerShowConfig().
            return BuzzSPModel.GsonPref(
                "buzz_banner_show_config" +
                        ServiceManager.getService(QuickLoginHelper::class.java).getCooldownMillis(),
                BannerShowConfig(),
                BannerConfigProvider.BannerConfigFactory()
            )
        }

        /**
         * A named TypeToken subclass whose generic superclass records BannerShowConfig, like the
         * anonymous token objects above.
         */
        class BannerConfigTypeToken : TypeToken<BannerShowConfig>()

        /**
         * A Lazy subclass whose create makes a new BannerConfigTypeToken.
         */
        class BannerConfigFactory : Lazy<TypeToken<BannerShowConfig>>() {
            override protected fun create(): TypeToken<BannerShowConfig> {
                return BannerConfigTypeToken()
            }
        }
    }


    /**
     * A named TypeToken subclass. Like each one that follows, it keeps its type argument in the
     * class's generic superclass, where Gson can read it at runtime.
     */
    class ImConfigTypeToken : TypeToken<ImConfig>()

    class AdminEditActionTypeToken : TypeToken<AdminEditAction>()

    class AdminDeleteReasonTypeToken : TypeToken<AdminDeleteReason>()

    class AlarmConfigTypeToken : TypeToken<AlarmConfig>()

    class ApkDownloadConfigTypeToken : TypeToken<ApkDownloadConfig>()

    class AvatarPendantConfigTypeToken : TypeToken<AvatarPendantConfig>()

    class BdLocationConfigTypeToken : TypeToken<BdLocationConfig>()

    class PrefetchConfigTypeToken : TypeToken<PrefetchConfig>()

    class LocationPermissionConfigTypeToken : TypeToken<LocationPermissionConfig>()

    class MainTitleIconConfigTypeToken : TypeToken<MainTitleIconConfig>()

    class BadgeConfigTypeToken : TypeToken<BadgeConfig>()

    class UpdateConfigTypeToken : TypeToken<UpdateConfig>()

    class SwitchAccountConfigTypeToken : TypeToken<SwitchAccountConfig>()

    class TopicBannerConfigTypeToken : TypeToken<TopicBannerConfig>()

    class SearchHotTrendsConfigTypeToken : TypeToken<SearchHotTrendsConfig>()

    class UpdateConfigAltTypeToken : TypeToken<UpdateConfig>()

    class CricketDialogConfigTypeToken : TypeToken<CricketDialogConfig>()

    class ClientTimeFixConfigTypeToken : TypeToken<ClientTimeFixConfig>()

    class CommentRepostConfigTypeToken : TypeToken<CommentRepostConfig>()

    class CricketShareConfigTypeToken : TypeToken<CricketShareConfig>()

    class DailyDrawConfigTypeToken : TypeToken<DailyDrawConfig>()

    class DailyDrawStateTypeToken : TypeToken<DailyDrawState>()

    class InterstitialConfigTypeToken : TypeToken<InterstitialConfig>()

    class DiwaliConfigTypeToken : TypeToken<DiwaliConfig>()

    /**
     * MutableSet<String> and Set<String> are both java.util.Set<String> on the JVM, so this names
     * the same type as diwaliContactInvited's token.
     */
    class StringSetTypeToken : TypeToken<MutableSet<String>>()

    class DoubleClickDigConfigTypeToken : TypeToken<DoubleClickDigConfig>()

    class LoginGsmaConfigTypeToken : TypeToken<LoginGsmaConfig>()

    class FeedEnterExitConfigTypeToken : TypeToken<FeedEnterExitConfig>()

    class ConcurrentStringMapTypeToken : TypeToken<ConcurrentHashMap<String, String>>()

    class NPlanConfigTypeToken : TypeToken<NPlanConfig>()

    class FindFriendsConfigTypeToken : TypeToken<FindFriendsConfig>()

    class FollowRecommendConfigTypeToken : TypeToken<FollowRecommendConfig>()

    class CricketChatConfigTypeToken : TypeToken<CricketChatConfig>()

    class ConcurrentStringListMapTypeToken : TypeToken<ConcurrentHashMap<String, List<String>>>()

    class TopicTipConfigTypeToken : TypeToken<TopicTipConfig>()

    class InviterDialogConfigTypeToken : TypeToken<InviterDialogConfig>()

    class StringListTypeToken : TypeToken<List<String>>()

    class LuckyDrawConfigTypeToken : TypeToken<LuckyDrawConfig>()

    class LuckyDrawShowConfigTypeToken : TypeToken<LuckyDrawShowConfig>()

    class MiniAppConfigTypeToken : TypeToken<MiniAppConfig>()

    class MultiImageShareStrategyTypeToken : TypeToken<MultiImageShareStrategy>()

    class ShareStrategyConfigTypeToken : TypeToken<ShareStrategyConfig>()

    class ContactFriendsGuideConfigTypeToken : TypeToken<ContactFriendsGuideConfig>()

    class BuzzNotificationPreloadConfigTypeToken : TypeToken<BuzzNotificationPreloadConfig>()

    class OneKeyFollowAlertConfigTypeToken : TypeToken<OneKeyFollowAlertConfig>()

    class ShowUrlConfigTypeToken : TypeToken<ShowUrlConfig>()

    class SearchConfigTypeToken : TypeToken<SearchConfig>()

    class SearchHistoryConfigTypeToken : TypeToken<SearchHistoryConfig>()

    class LongListTypeToken : TypeToken<List<Long>>()

    class StringHashMapTypeToken : TypeToken<HashMap<String, String>>()

    class ShareDialogTitleConfigTypeToken : TypeToken<ShareDialogTitleConfig>()

    class ShareTestConfigTypeToken : TypeToken<ShareTestConfig>()

    class ShareTextTemplateConfigTypeToken : TypeToken<ShareTextTemplateConfig>()

    class SingleImageShareStrategyTypeToken : TypeToken<SingleImageShareStrategy>()

    class LongHashMapTypeToken : TypeToken<HashMap<Long, Long>>()

    class TokenSdkConfigTypeToken : TypeToken<TokenSdkConfig>()

    class AdminEditActionAltTypeToken : TypeToken<AdminEditAction>()

    class InviteDialogConfigTypeToken : TypeToken<InviterDialogConfig>()

    class PublishConfigTypeToken : TypeToken<PublishConfig>()

    class ActionUploadConfigTypeToken : TypeToken<ActionUploadConfig>()

    class UpdateDialogShowCountTypeToken : TypeToken<UpdateDialogShowCount>()

    class VideoCardImprConfigTypeToken : TypeToken<VideoCardImprConfig>()

    class VideoDownloaderConfigTypeToken : TypeToken<VideoDownloaderConfig>()

    class StringListAltTypeToken : TypeToken<List<String>>()

    class VisitRefererDialogConfigTypeToken : TypeToken<VisitRefererDialogConfig>()

    class VoiceSearchConfigTypeToken : TypeToken<VoiceSearchConfig>()

    class WaterMarkStrategyTypeToken : TypeToken<WaterMarkStrategy>()

    class WhatsappStatusOptimizeConfigTypeToken : TypeToken<WhatsappStatusOptimizeConfig>()

    class UgZplanEntranceConfigTypeToken : TypeToken<UgZplanEntranceConfig>()

    /**
     * BuzzSettingsModel.imageMonitorSetting returns this pref.
     */
    val imageMonitorEnabled = BooleanPref("image_monitor_enabled", false)

    val imageRetryEnabled = BooleanPref("image_retry_enabled", false)

    val whatsappApkBadgeVisible = BooleanPref("whatsapp_apk_badge_visible", false)

    /** Whether the share panel keeps the user's saved order of share actions. */
    val defaultShareListEnabled = BooleanPref("default_share_list_enabled", false)

    /** A setting read through get() or value(): the pref's current value at each call. */
    class SettingValue<T>(private val pref: Pref<T>) {
        // Returns the same result as value().
        fun get(): T = pref.value

        fun value(): T = pref.value
    }

    /**
     * The settings sent by the server, under the names the share, image and video code reads them
     * by; each is the pref of [BuzzSPModel] that holds it.
     */
    object BuzzSettingsModel {
        /** The WhatsApp status share guide: a [WhatsappStatusOptimizeConfig]. */
        @JvmStatic
        val settings = SettingValue(whatsappStatusOptimizeOption)

        @JvmStatic
        val imageMonitorSetting get() = imageMonitorEnabled

        @JvmStatic
        val imageRetrySetting get() = imageRetryEnabled

        @JvmStatic
        val feedbackActionEnabled get() = enableFeedbackInShareDialog

        @JvmStatic
        val whatsappApkBadge get() = whatsappApkBadgeVisible

        /**
         * Qualified with BuzzSPModel because the plain name here would mean this getter itself and
         * recurse.
         */
        @JvmStatic
        val defaultShareListEnabled get() = BuzzSPModel.defaultShareListEnabled

        @JvmStatic
        val shareImageSetting get() = multiImageShareStrategy

        /**
         * Qualified for the same reason, so the getter does not refer to itself.
         */
        @JvmStatic
        val videoDownloaderSetting get() = BuzzSPModel.videoDownloaderSetting

        /**
         * Returns the list pref whose default is an empty list.
         */
        @JvmStatic
        val hardwareDecodeList get() = videoHardwareDecodeEnableMobileList

        /**
         * Returns the TokenSdkConfig pref itself, not a SettingValue.
         */
        @JvmStatic
        fun tokenSdkConfig() = BuzzSPModel.tokenSdkConfig

        /**
         * Builds a new SettingValue on each call, always around the same pref.
         */
        @JvmStatic
        fun shareTextTemplateConfig() = SettingValue(BuzzSPModel.shareTextTemplateConfig)
    }
}

/**
 * A second name for BuzzSPModel; it adds no new type or instance.
 */
typealias BuzzSettings = BuzzSPModel
