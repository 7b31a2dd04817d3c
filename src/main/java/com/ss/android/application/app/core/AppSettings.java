/*
 * Holds the app's remotely delivered settings as one Gson-bound object. Each top-level field is
 * filled from the JSON key named in its @SerializedName. Fields with initializers keep those
 * values when their key is absent, provided Gson builds the object through the no-arg constructor.
 * fromJson is the entry point: it turns a JSONObject into text and hands it to the shared Gson
 * instance, or returns a freshly constructed instance when given null. The NetClientConfig methods
 * expose a subset of the parsed fields through that interface without any conversion, and the
 * nested static classes model the JSON objects that some keys hold.
 */
package com.ss.android.application.app.core;

import android.text.TextUtils;

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.config.NetClientConfig;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.ss.android.buzz.ActionUploadConfig;
import com.ss.android.buzz.BuzzSPModel;
import com.ss.android.buzz.BuzzSwitchConfig;
import com.ss.android.buzz.FollowGuideModel;
import com.ss.android.buzz.NearbySPModel;
import com.ss.android.framework.locale.SettingLocaleEntity;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.utils.GsonProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The class declares no constructor, so the implicit public no-arg one is used both by fromJson's
 * null path and by Gson's reflective binding; that constructor runs every field initializer below.
 * No method here synchronizes, and the public fields can be reassigned by any holder of the
 * instance, including after the NetClientConfig getters have been read.
 */
public class AppSettings implements NetClientConfig {

    /**
     * Fields without an initializer start at Java defaults, so reference fields like this String
     * stay null until the js_actlog_url key supplies a value; readers must handle null.
     */
    @SerializedName("js_actlog_url")
    public String adJsActLogUrl;

    /**
     * Primitive int fields like this one read 0 when their key is missing. Gson's reflective
     * adapter skips a JSON null for a primitive field, so 0 stays in place instead of the parse
     * failing.
     */
    @SerializedName("ad_postpatch_load_ad_opportunity")
    public int adPostPatchLoadAdOpportunity;

    @SerializedName("ad_postpatch_min_video_length")
    public int adPostPatchMinVideoLength;

    /**
     * Held as a raw String, not as a parsed object, so any structure inside it has to be decoded
     * by whoever reads the field; an absent key leaves null.
     */
    @SerializedName("ad_webview_monitor_config")
    public String adWebViewMonitorConfig;

    /**
     * Bound separately from availableLocales below, which reads the locales key. Both have the
     * same element type but are independent lists. An absent key gives null, and an empty JSON
     * array gives an empty list, so callers must treat the two cases differently.
     */
    @SerializedName("alert_available_locales")
    public List<SettingLocaleEntity> alertAvailableLocales;

    /**
     * Boxed Integer, unlike the int fields above, so an absent key yields null. Unboxing it in
     * arithmetic or a comparison then throws NullPointerException, so callers need a null check or
     * a fallback before using it as a number.
     */
    @SerializedName("allow_html_video")
    public Integer allowHtmlVideo;

    @SerializedName("allow_permanent_notify")
    public Integer allowPermanentNotify;

    @SerializedName("allow_settings_notify_enable")
    public Integer allowSettingsNotifyEnable;

    @SerializedName("amplitude_api_key")
    public String amplitudeApiKey;

    /**
     * Gson builds this map from a JSON object: member names become the String keys and member
     * values are bound to AppLog.EventConfig. A missing key leaves the whole map null rather than
     * empty.
     */
    @SerializedName("app_events_blacklist")
    public Map<String, AppLog.EventConfig> appEventsBlackList;

    @SerializedName("article_comment_max_text_length")
    public Integer articleCommentMaxTextLength;

    @SerializedName("article_comment_too_long_tips")
    public String articleCommentTooLongTips;

    @SerializedName("article_content_host_list")
    public List<String> articleContentHostList;

    @SerializedName("article_detail_titlebar_style")
    public Integer articleDetailTitlebarStyle;

    @SerializedName("article_expire_seconds")
    public Integer articleExpireSeconds;

    @SerializedName("article_host_list")
    public List<String> articleHostList;

    /**
     * Declared as List<Object>, so Gson fills it with its generic representations instead of typed
     * entries: strings, booleans, numbers (doubles under Gson's default number policy), and lists
     * and maps for nested structures. Each element needs a runtime type check before use.
     */
    @SerializedName("report_options")
    public List<Object> articleReportOptions;

    @SerializedName("article_webview_monitor_config")
    public String articleWebViewMonitorConfig;

    @SerializedName("auto_play_next_video_new_default")
    public Boolean autoPlayNextVideoDefault;

    /**
     * Filled from the locales key, which is independent of alert_available_locales above.
     */
    @SerializedName("locales")
    public List<SettingLocaleEntity> availableLocales;

    @SerializedName("bottom_tab_bd")
    public com.bytedance.i18n.business.framework.init.service.TabConfig bottomTabBD;

    @SerializedName("bottom_tab_refresh_tip")
    public LoadMoreConfig bottomTabRefreshTip;

    @SerializedName("ugc_tab_tips_guide")
    public com.bytedance.i18n.business.promptconfig.PromptConfig bottomTabUgcShowGuide;

    @SerializedName("buzz_banner_show_config")
    public BuzzSPModel.BannerShowConfig buzzBannerShowConfig;

    @SerializedName("buzz_show_common_dialog_after_share")
    public Boolean buzzCommonDialogAfterShareTrigger;

    @SerializedName("buzz_feed_data_engine_switcher")
    public Integer buzzFeedDataEngineSwitcher;

    @SerializedName("buzz_kol_recommend_history_keep_limit")
    public Integer buzzKolRecommendHistoryKeepLimit;

    @SerializedName("helo_publish_time_show_config")
    public Boolean buzzPublishTimeEnable;

    @SerializedName("buzz")
    public BuzzSwitchConfig buzzSettings;

    @SerializedName("helo_ugc_link_detect_rule")
    public String buzzUGCLinkRule;

    @SerializedName("category_refresh_interval")
    public Integer categoryRefreshInterval;

    @SerializedName("category_auto_refresh_invoke")
    public String categoryRefreshInvoke;

    @SerializedName("category_tip_interval")
    public Integer categoryTipInterval;

    @SerializedName("need_check_app_list")
    public CheckAppListSettings checkAppListSettings;

    @SerializedName("client_time_fix")
    public BuzzSPModel.ClientTimeFixConfig clientTimeFixConfig;

    @SerializedName("close_active_push_alert")
    public Integer closeActivePushAlert;

    /**
     * Same untyped List<Object> binding as articleReportOptions, but read from
     * report_comment_options, so the two lists can differ in length and content.
     */
    @SerializedName("report_comment_options")
    public List<Object> commentReportOptions;

    /**
     * Shares the BuzzSPModel.NPlanConfig type with nPlanConfig further down, but the two are read
     * from different keys and parsed into separate objects.
     */
    @SerializedName("contact_friends_guide_dialog_config")
    public BuzzSPModel.NPlanConfig contactFriendsGuideDialogConfig;

    @SerializedName("cricket_feed_notification_config")
    public BuzzSPModel.CricketDialogConfig cricketDialogConfig;

    @SerializedName("cricket_match_card_btn_text")
    public String cricketMatchCardBtnText;

    @SerializedName("cricket_share_config")
    public BuzzSPModel.CricketShareConfig cricketShareConfig;

    @SerializedName("daily_draw_config")
    public BuzzSPModel.DailyDrawConfig dailyDrawSettingConfig;

    @SerializedName("debug_stream_net_error_cnt")
    public Integer debugStreamNetErrorCnt;

    /**
     * Boxed Long, so a missing default_local_push_interval key gives null rather than 0, and
     * unboxing it without a check throws.
     */
    @SerializedName("default_local_push_interval")
    public Long defaultLocalPushInterval;

    @SerializedName("default_local_push_retry_interval")
    public Long defaultLocalPushRetryInterval;

    @SerializedName("default_show_video_tab")
    public Integer defaultShowVideoTab;

    @SerializedName("detail_report_text")
    public String detailReportText;

    @SerializedName("detail_report_type")
    public Integer detailReportType;

    @SerializedName("detail_title_bar_auto_fold")
    public Boolean detailTitleBarAutoFold;

    @SerializedName("disable_article_info_layer")
    public Integer disabledInfoLayout;

    @SerializedName("diwali_config")
    public BuzzSPModel.DiwaliConfig diwaliConfig;

    @SerializedName("double_video_v410_style")
    public Integer doubleVideoV410Style;

    @SerializedName("download_file_using_ttnet")
    public Boolean downloadFileUsingTTNet;

    @SerializedName("helo_download_share_guide_interval")
    public Long downloadShareGuideInterval;

    @SerializedName("download_video_mode_on")
    public Boolean downloadVideoModeOn;

    @SerializedName("enable_ad_applink")
    public Boolean enableAdAppLink;

    @SerializedName("enable_google_ad_using_media_view")
    public Boolean enableAdMobMediaView;

    @SerializedName("enable_amplitude")
    public Boolean enableAmplitude;

    @SerializedName("enable_buzz_intro")
    public Boolean enableBuzzIntro;

    @SerializedName("enable_change_view_context")
    public Boolean enableChangeViewContext;

    @SerializedName("enable_facebook_ad_using_media_view")
    public Boolean enableFbMediaView;

    @SerializedName("enable_fb_post_video_ad_prediction")
    public Boolean enableFbPostVideoAdPrediction;

    @SerializedName("enable_image_debug")
    public Boolean enableImageDebug;

    @SerializedName("enable_leaving_trigger_category_refresh")
    public Boolean enableLeavingTimeTriggerCategoryRefresh;

    @SerializedName("enable_local_push")
    public Boolean enableLocalPush;

    @SerializedName("enable_net_channel_select")
    public Boolean enableNetSelectChannel;

    @SerializedName("enable_net_speed_test")
    public Boolean enableNetSpeedTest;

    @SerializedName("enable_notification_pull_to_refresh")
    public Boolean enableNotificationPulLToRefresh;

    @SerializedName("enable_preload_video_ad")
    public Boolean enablePreloadVideoAd;

    @SerializedName("enable_safe_guard")
    public Boolean enableSafeGuard;

    /**
     * Declared as Integer even though most enable_ flags nearby are Boolean. The JSON must carry a
     * number here, because a true or false literal for an Integer field makes Gson throw during
     * fromJson.
     */
    @SerializedName("enable_search_trending")
    public Integer enableSearchTrending;

    @SerializedName("enable_send_screen_state_event")
    public Boolean enableSendScreenStateEvent;

    @SerializedName("enable_swipe_to_next")
    public Boolean enableSwipeToNext;

    @SerializedName("helo_every_day_no_show_count")
    public Integer everyDayNoShowCount;

    @SerializedName("fb_read_permissions")
    public List<String> fbReadPermissions;

    @SerializedName("feed_actions")
    public com.ss.android.framework.statistic.model.DislikeOptions feedListActions;

    @SerializedName("feed_refresh_tip_display")
    public Integer feedRefreshTipShowHide;

    /**
     * Unlike the untyped report-option lists above, this one binds each element to ReportItem, so
     * a structurally mismatched element fails the whole parse instead of surfacing later as a map.
     */
    @SerializedName("feed_report_list")
    public List<com.ss.android.application.article.report.ReportItem> feedReportOptions;

    @SerializedName("feed_video_ad_show_control_bar")
    public Boolean feedVideoAppAdShowControlBar;

    @SerializedName("fix_imm_memory_leak")
    public Integer fixImmMemoryLeak;

    @SerializedName("fix_okio_dead_loop")
    public Boolean fixOkioDeadLoop;

    @SerializedName("float_instant_view_guide_text")
    public String floatInstantViewGuideText;

    @SerializedName("follow_badge_strategy")
    public Integer followBadgeStrategy;

    @SerializedName("follow_in_metab")
    public Integer followInMeTab;

    @SerializedName("follow_recommend_view_show_categories")
    public BuzzSPModel.FollowRecommendConfig followRecmdShowCategoriesConfig;

    @SerializedName("football_setting")
    public List<com.ss.android.application.app.football.HashtagItem> footballSetting;

    @SerializedName("for_you_location_alert")
    public LocationAlert foryouLocationAlert;

    @SerializedName("gcm_wake_job_interval")
    public Integer gcmWakeJobInterval;

    @SerializedName("gecko_config")
    public com.ss.android.application.ChannelConfig geckoSetting;

    @SerializedName("gif_click_to_detail")
    public Integer gifClickToDetail;

    /**
     * Gson creates a ConcurrentHashMap for this concrete declared type. ConcurrentHashMap rejects
     * null values, so a JSON null as one of the lists inside helo_layers_path_config would throw
     * NullPointerException during fromJson.
     */
    @SerializedName("helo_layers_path_config")
    public ConcurrentHashMap<String, List<String>> heloLayersPathConfig;

    @SerializedName("hide_explore_follow_entry")
    public Boolean hideExploreFollowEntry;

    @SerializedName("hide_video_titlebar_delay")
    public Long hideVideoTitlebarDelay;

    @SerializedName("http_event_config")
    public com.bytedance.i18n.business.framework.legacy.service.appstate.UrlRulesConfig httpEventConfig;

    @SerializedName("http_protocol_policy")
    public Integer httpProtocolPolicy;

    @SerializedName("http_referer")
    public String httpReferer;

    @SerializedName("image_decode_format")
    public Integer imageDecodeFormat;

    @SerializedName("image_loader_type")
    public Integer imageLoaderType;

    @SerializedName("immersive_show_top_comments")
    public Boolean immersiveGodComment;

    @SerializedName("immersive_autoplay_policy")
    public Integer immersiveVideoAutoplayPolicy;

    @SerializedName("impression_min_visibility_percent")
    public Float impressionMinVisibilityPercent;

    @SerializedName("impression_policy")
    public Integer impressionPolicy;

    @SerializedName("instant_view_check_box_cancel_max_count")
    public Integer instantViewCheckboxCancelMaxCount;

    @SerializedName("instant_view_check_box_count")
    public Integer instantViewCheckboxCount;

    @SerializedName("instant_view_check_box_default")
    public Integer instantViewCheckboxDefault;

    @SerializedName("instant_view_check_box_text")
    public String instantViewCheckboxText;

    @SerializedName("instant_view_guide_text")
    public String instantViewGuideText;

    @SerializedName("instant_view_switch_text")
    public String instantViewSwitchText;

    @SerializedName("instant_view_text")
    public String instantViewText;

    @SerializedName("intercept_urls")
    public List<String> interceptUrls;

    @SerializedName("helo_invite_contact")
    public Integer inviteContact;

    /**
     * Primitive boolean, so an absent key reads as false, with no null to distinguish "not sent"
     * from "sent false".
     */
    @SerializedName("active_resource_retention_allowed")
    public boolean isActiveResourceRetentionAllowed;

    @SerializedName("js_md5")
    public String jsMd5;

    @SerializedName("js_url")
    public String jsUrl;

    @SerializedName("js_version")
    public Integer jsVersion;

    @SerializedName("last_read_refresh")
    public Integer lastReadRefreshEnable;

    @SerializedName("launch_settings")
    public LaunchSettings launchSettings;

    @SerializedName("lazy_load_policy")
    public Integer lazyLoadPolicy;

    @SerializedName("list_display_time_enabled")
    public Boolean listDisplayTimeEnable;

    @SerializedName("lbs_alert_interval")
    public Integer locationAlertIntervalSec;

    @SerializedName("lbs_flags")
    public Integer locationFlags;

    @SerializedName("lbs_locate_interval")
    public Integer locationLocateIntervalSec;

    @SerializedName("migrated_login_platform_order")
    public LoginPlatformConfig loginPlatformOrder;

    @SerializedName("login_popup")
    public LoginPopup loginPopup;

    /**
     * Every String field without an initializer, like this one, is null when absent; only the
     * String fields given "" initializers further down start non-null.
     */
    @SerializedName("ab_version")
    public String mAbVersion;

    @SerializedName("ad_data")
    public com.ss.android.application.article.ad.config.AdData mAdData;

    @SerializedName("ad_category_white_list")
    public List<String> mAdFeedWhiteList;

    @SerializedName("apk_share_strategy")
    public ApkShareStrategy mApkShareStrategy;

    @SerializedName("breaking_news_card_duration")
    public Integer mBreakingNewsIndicatorDuration;

    @SerializedName("helo_contact_select_max_num")
    public Integer mBuzzContactMaxSelectNumber;

    @SerializedName("buzz_follow_kol_recommend")
    public Boolean mBuzzFollowKolLayoutNew;

    @SerializedName("buzz_profile_recmd_card_show")
    public Boolean mBuzzProfileRecmdCardShow;

    @SerializedName("buzz_update_dialog_show")
    public Boolean mBuzzUpdateDialogShow;

    @SerializedName("close_setting_tip_show_max_times")
    public Integer mCloseSettingTipShowMaxTimes;

    @SerializedName("comment_guide_setting")
    public Integer mCommentGuideSetting;

    @SerializedName("article_comment_tips")
    public CommentTipsSetting mCommentTipsSetting;

    @SerializedName("detail_page_digview_style")
    public int mDetailDigViewStyle;

    @SerializedName("disable_impression_rely_on_event_v1")
    public Boolean mDisableImpressionRelyOnEventV1;

    @SerializedName("discover_tip_setting")
    public DiscoverTipSetting mDiscoverTipSetting;

    @SerializedName("enable_tttracker")
    public Boolean mEnableAppLogV3;

    @SerializedName("enable_client_time_fix")
    public Boolean mEnableClientTimeFix;

    @SerializedName("ttnet_enable_cronet")
    public Boolean mEnableCronet;

    @SerializedName("detail_enable_follow_recommends")
    public int mEnableDetailFollowRecommends;

    @SerializedName("enable_filter_muti_push_reach")
    public Boolean mEnableFilterMutiPushReach;

    @SerializedName("enable_lock_screen")
    public Boolean mEnableLockScreen;

    @SerializedName("enable_not_disturb_user_at_night")
    public Boolean mEnableNotDisturbUserAtNight;

    @SerializedName("enable_sp_apply_optimize")
    public Boolean mEnableSpApplyOptimize;

    @SerializedName("comment_upload_gif_enable")
    public boolean mEnableUploadGif;

    @SerializedName("comment_upload_pic_enable")
    public boolean mEnableUploadPic;

    @SerializedName("enter_launch_pause_delay_time")
    public Long mEnterLaunchPauseDelayTime;

    @SerializedName("event_v3_white_list")
    public List<String> mEventV3WhiteList;

    @SerializedName("video_avator_click_jump_type")
    public Integer mFeedAvatorClickType;

    @SerializedName("feed_cell_single_click_delay")
    public com.ss.android.application.article.opinion.OpinionDelayConfig mFeedCellClickDelayEntity;

    @SerializedName("ui_feed_newsinfoview_policy")
    public Integer mFeedNewsInfoView;

    @SerializedName("force_fetch_user_info")
    public Boolean mForceFetchUserInfo;

    @SerializedName("buzz_invite_whatsapp_redtips_interval")
    public Integer mInviteWhatsAppRedTipsInterval;

    @SerializedName("feedback_in_feed_more")
    public Boolean mIsShowFeedbackInFeedMore;

    @SerializedName("lockscreen_is_support_little_video")
    public Boolean mIsSupportLittleVideo;

    @SerializedName("feed_language_dialog_style")
    public Integer mLanguageSettingShowType;

    @SerializedName("lock_screen_card_type")
    public Integer mLockScreenCardType;

    @SerializedName("lockscreen_guide_show_threshold")
    public Integer mLockScreenGuideShowThreshold;

    @SerializedName("lockscreen_lead_strategy_type")
    public Integer mLockScreenGuideStrategyType;

    @SerializedName("lockscreen_guide_later_show_interval")
    public Long mLockScreenLaterShowInterval;

    @SerializedName("lockscreen_show_interval")
    public Long mLockScreenShowInterval;

    @SerializedName("comment_login_modify_profile_dialog")
    public Integer mLoginModifyProfile;

    @SerializedName("muti_push_reach_filter_interval")
    public Long mMutiPushReachFilterInterval;

    @SerializedName("native_escape_config")
    public NativeTransCodeSetting mNativeTransCodeSetting;

    @SerializedName("not_disturb_max_morning_hour_time")
    public Integer mNotDisturbMaxMorningHourTime;

    @SerializedName("not_disturb_min_night_hour_time")
    public Integer mNotDisturbMinNightHourTime;

    @SerializedName("notification_alert_type")
    public Integer mNotificationAlertType;

    @SerializedName("profile_tabs")
    public TopTabConfig mProfileTabsSetting;

    @SerializedName("push_enable_send_gcm_heart_beat")
    public Boolean mPushEnableSendGcmHeartBeat;

    @SerializedName("push_sdk_allow_intercept_when_push_disabled")
    public Boolean mPushSdkAllowInterceptWhenPushDisabled;

    @SerializedName("push_sdk_allow_one_pixel_alive")
    public Boolean mPushSdkAllowOffAlive;

    @SerializedName("push_sdk_allow_push_daemon_alive")
    public Boolean mPushSdkAllowPushDaemonMonitor;

    @SerializedName("push_sdk_allow_job_schedule_alive")
    public Boolean mPushSdkAllowPushJobService;

    @SerializedName("push_sdk_allow_start_notify_service")
    public Boolean mPushSdkAllowStartNotifyService;

    @SerializedName("push_sdk_shut_push_onstop_service")
    public Boolean mPushSdkShutPushOnStopService;

    @SerializedName("push_sdk_update_sender_interval")
    public Integer mPushSdkUpdateSenderIntervalTimeSecond;

    @SerializedName("push_sdk_update_token_interval")
    public Integer mPushSdkUpdateTokenIntervalTimeSecond;

    @SerializedName("push_sdk_use_new_message_handle_method")
    public Boolean mPushSdkUseNewMessageHandleMethod;

    @SerializedName("related_page_back_press_option")
    public Integer mRelatedBackOption;

    @SerializedName("report_copy_right")
    public ReportCopyRight mReportCopyRight;

    /**
     * The explicit false matches the Java default for a boolean, so it changes nothing whether or
     * not share_action_list_with_region is present.
     */
    @SerializedName("share_action_list_with_region")
    public boolean mShareActionListWithRegion = false;

    @SerializedName("helo_share_strategy")
    public ShareStrategy mShareStrategy;

    @SerializedName("show_category_red_dot")
    public Integer mShowCategoryRedDot;

    @SerializedName("show_setting_gender_option")
    public Integer mShowGenderOption;

    @SerializedName("stories_tab_float_window")
    public StoriesFloatWindowGuide mStoriesFloatWindowGuide;

    @SerializedName("stories_tab_red_dot")
    public StoriesRedDotGuide mStoriesRedDotGuide;

    @SerializedName("ttnet_connect_timeout")
    public Integer mTTNetConnectTimeOut;

    @SerializedName("ttnet_enable_image_preload_opt")
    public Boolean mTTNetEnableImagePreloadOpt;

    @SerializedName("ttnet_io_timeout")
    public Integer mTTNetIOTimeOut;

    @SerializedName("transcode_web_detail_font_color")
    public String mTransCodeWebDetailFontColor;

    @SerializedName("ttnet_disable_gzip")
    public Boolean mTtnetDisbaleGzip;

    @SerializedName("ugc_settings")
    public com.ss.android.application.ugc.UgcConfig mUgcSettingsConfig;

    @SerializedName("user_guide_form_board")
    public com.ss.android.application.app.settings.UserGuideFormBoardModel mUserGuideFormBoardModel;

    @SerializedName("video_cache_use_ttnet")
    public Boolean mVideoCacheUseTTnet;

    @SerializedName("video_engine_use_ttnet")
    public Boolean mVideoEngineUseTTnet;

    @SerializedName("video_sound_icon_show")
    public boolean mVideoSoundEnableShow;

    @SerializedName("detail_web_preload")
    public Integer mWebPreload;

    @SerializedName("webview_pool_size")
    public Integer mWebViewPoolSize;

    @SerializedName("main_page_back_strategy")
    public Integer mainPageBackPressed;

    @SerializedName("max_guide_count")
    public Integer maxGuideCount;

    @SerializedName("max_notify_count")
    public Integer maxNotifyCount;

    @SerializedName("me_tab_banner_settings")
    public MeTabBannerSettings meTabBannerSettings;

    @SerializedName("mini_app_config")
    public BuzzSPModel.MiniAppConfig miniAppConfig;

    @SerializedName("multi_image_share_strategy")
    public BuzzSPModel.MultiImageShareStrategy multiImageShareStrategy;

    @SerializedName("multi_share_strategy")
    public BuzzSPModel.ShareStrategyConfig multiShareStrategy;

    /**
     * Parsed into its own BuzzSPModel.NPlanConfig from n_plan_config, separate from
     * contactFriendsGuideDialogConfig even though both have the same type.
     */
    @SerializedName("n_plan_config")
    public BuzzSPModel.NPlanConfig nPlanConfig;

    @SerializedName("net_sdk_type")
    public Integer netSdkType;

    @SerializedName("video_channel_v410_type")
    public Boolean newVideoV410Type;

    @SerializedName("notify_fresh_period")
    public Integer notifyFreshPeriod;

    @SerializedName("opinion_settings")
    public com.ss.android.application.article.opinion.OpinionSettings opinionSettings;

    @SerializedName("pic_list")
    public String packageInstallCheckList;

    @SerializedName("permanent_notify_enable")
    public Integer permanentNotifyEnable;

    @SerializedName("permanent_notify_mobile_refresh_interval")
    public Integer permanentNotifyMobileRefreshInterval;

    @SerializedName("permanent_notify_refresh_count")
    public Integer permanentNotifyRefreshCount;

    @SerializedName("permanent_notify_replace_interval")
    public Integer permanentNotifyReplaceInterval;

    @SerializedName("permanent_notify_wifi_refresh_interval")
    public Integer permanentNotifyWifiRefreshInterval;

    @SerializedName("ping_google")
    public Boolean pingGoogle;

    @SerializedName("play_embedded_video_with_native")
    public Boolean playEmbeddedVideoWithNative;

    @SerializedName("preload_buzz_ad_on_feed_show")
    public Boolean preloadBuzzAdOnFeedShow;

    @SerializedName("preload_channel")
    public Integer preloadChannel;

    @SerializedName("preload_count_max")
    public Integer preloadCountMax;

    @SerializedName("preload_count_min")
    public Integer preloadCountMin;

    @SerializedName("preload_count_normal")
    public Integer preloadCountNormal;

    @SerializedName("preload_feed_first_ad_ahead")
    public Boolean preloadFeedFirstAdAhead;

    @SerializedName("pull_to_refresh_guide")
    public PullToRefreshGuide pullToRefreshGuide;

    @SerializedName("push_detail_back_strategy")
    public Integer pushDetailBackStrategy;

    @SerializedName("push_msg_group")
    public Integer pushMsgGroupEnable;

    /**
     * Typed as a list of the nested RefreshHintAnimation class. fromJson fills it from
     * refresh_hint_animation, while RefreshHintAnimation.parseList builds the same element type
     * from a standalone string.
     */
    @SerializedName("refresh_hint_animation")
    public List<RefreshHintAnimation> refreshHintAnimations;

    @SerializedName("refresh_token_job_interval")
    public Integer refreshTokenJobInterval;

    @SerializedName("related_show_top_image_article")
    public Boolean relatedTopImageArticle;

    @SerializedName("related_show_top_image_video")
    public Boolean relatedTopImageVideo;

    @SerializedName("related_video_preload_policy")
    public Integer relatedVideoPreloadPolicy;

    @SerializedName("releech_timeout")
    public Integer releechTimeout;

    @SerializedName("repost_input_hint")
    public String repostInputHint;

    @SerializedName("search_button_version")
    public String searchBarPostion;

    @SerializedName("search_config")
    public BuzzSPModel.SearchConfig searchConfig;

    @SerializedName("search_enter")
    public boolean searchEnter;

    @SerializedName("enable_search_suggestion")
    public Integer searchSuggestionEnable;

    @SerializedName("seconds_to_delay_recycle_video_for_first_install")
    public Integer secondsToDelayRecycleVideoForFirstInstall;

    /**
     * Boxed Long, so it is null when server_time is missing; a reader computing a difference
     * against a local clock must check for null first.
     */
    @SerializedName("server_time")
    public Long serverTime;

    @SerializedName("server_user_id")
    public String serverUserId;

    @SerializedName("share_dialog_action_icon_visibility")
    public Boolean shareDialogActionIconVisibility;

    @SerializedName("share_direct_guide")
    public ShareDirectGuide shareDirectGuide;

    @SerializedName("share_short_link_config")
    public ShareShortLinkConfig shareShortLinkConfig;

    @SerializedName("share_templates")
    public ShareTemplates shareTemplates;

    @SerializedName("share_test_config")
    public BuzzSPModel.ShareTestConfig shareTestConfig;

    @SerializedName("share_text_template_config")
    public BuzzSPModel.ShareTextTemplateConfig shareTextTemplateConfig;

    @SerializedName("share_whatsapp_suffix")
    public ShareWhatsappSuffix shareWhatsappSuffix;

    @SerializedName("shortcuts_config")
    public com.bytedance.i18n.business.framework.legacy.service.provider.ShortcutConfig shortcutsConfig;

    @SerializedName("show_ugc_tab")
    public Boolean showBottomTabUgc;

    @SerializedName("show_category_scroll_animation")
    public String showCategoryScrollAnimation;

    @SerializedName("show_floating_refresh_tip")
    public Boolean showFloatingRefreshTip;

    @SerializedName("show_following_at_play")
    public String showFollowAtPlay;

    @SerializedName("gif_autoplay_settings")
    public Boolean showGifAutoPlaySetting;

    @SerializedName("hot_comment_show_style")
    public Integer showHotCommentType;

    @SerializedName("show_language_select_alert")
    public Integer showLanguageSelectAlert;

    @SerializedName("show_language_switch")
    public Integer showLanguageSwitch;

    @SerializedName("login_newsletter_checkbox")
    public Integer showLoginNewsletterCheckbox;

    @SerializedName("show_me_tab_record_video")
    public Boolean showMeTabRecordVideo;

    @SerializedName("show_notifications_settings")
    public Boolean showNotificationsSettings;

    @SerializedName("safety_center_show")
    public BuzzSPModel.ShowUrlConfig showSafetyCenterConfig;

    @SerializedName("show_smart_view_switch")
    public Boolean showSmartViewSwitch;

    @SerializedName("show_title_bar_record_video")
    public Boolean showTitleBarRecordVideo;

    @SerializedName("show_translucent_percent")
    public Integer showTranslucentPercent;

    @SerializedName("show_ugc_me_tab_tip")
    public Boolean showUgcMeTabTip;

    @SerializedName("show_video_volumn_icon")
    public Boolean showVideoVolumnIcon;

    @SerializedName("water_fall_show_view_count")
    public Boolean showWaterfallShowViewCount;

    @SerializedName("shut_push_on_stop_service")
    public Integer shutPushOnStopService;

    @SerializedName("single_image_share_strategy")
    public BuzzSPModel.SingleImageShareStrategy singleImageShareStrategy;

    @SerializedName("skip_login_config")
    public SkipLoginConfig skipLoginConfig;

    @SerializedName("splash_ad_time_gap")
    public Long splashAdTimeGap;

    @SerializedName("splash_ad_version")
    public Integer splashAdVersion;

    @SerializedName("splash_delay_time")
    public Long splashDelayTime;

    @SerializedName("stream_title_lines_strategy")
    public Integer streamLinesStrategy;

    @SerializedName("subscription_to_follow_guide")
    public SubscriptionToFollowGuide subscriptionToFollowGuide;

    @SerializedName("swipe_to_related")
    public Boolean swipeToRelated;

    @SerializedName("tab_badge_style")
    public TabBadgeStyle tabBadgeStyle;

    @SerializedName("thumbnail_show_style")
    public Integer thumbNailShowType;

    @SerializedName("timer_task_strategy")
    public Integer timerTaskStrategy;

    @SerializedName("topic_twitter_setting")
    public TwitterLinkConfig topicTwitterSetting;

    @SerializedName("traffic_track_interval_sec")
    public Integer traffixTrackIntervalSec;

    @SerializedName("tweak_webview_drawing_cache")
    public Integer tweakWebviewDrawingCache;

    @SerializedName("ug_show_invite_friend_attractive_coin")
    public Boolean ugShowInviteFriendAttractiveCoin;

    @SerializedName("ugc_beauty_default")
    public Integer ugcBeautyDefault;

    @SerializedName("ugc_config")
    public BuzzSPModel.PublishConfig ugcConfig;

    @SerializedName("feed_ugc_tips_guide")
    public UgcFeedGuideConfig ugcFeedGuideSetting;

    @SerializedName("me_tab_ugc_tips_guide")
    public UgcMeTabGuideConfig ugcMeTabGuideSetting;

    @SerializedName("ugc_smooth_default")
    public Integer ugcSmoothDefault;

    @SerializedName("ugc_title_menu_style")
    public Integer ugcTitleMenuStyle;

    @SerializedName("ui_style_feed_image_position")
    public Integer uiStyleFeedImagePosition;

    @SerializedName("uninstall_survey_url")
    public String uninstallSurveyUrl;

    @SerializedName("comment_login_label")
    public String unloginCommentLabel;

    @SerializedName("comment_login_style")
    public Integer unloginCommentMode;

    @SerializedName("update_badge_interval")
    public Long updateBadgeInterval;

    @SerializedName("upload_gcm_token_interval")
    public Long uploadGcmTokenInterval;

    @SerializedName("lbs_sync_interval")
    public Integer uploadIntervalSec;

    @SerializedName("upload_leech_error_detail_probability")
    public Integer uploadLeechDetailProbability;

    @SerializedName("use_appsetting_model")
    public Boolean useAppsettingModel;

    @SerializedName("use_async_mediaplayer")
    public Boolean useAsyncMediaPlayer;

    @SerializedName("flag_switch_http")
    public Boolean useHttp;

    @SerializedName("use_ijk_mediaplayer")
    public Boolean useIjkMediaplayer;

    @SerializedName("enable_video_immersive_mode")
    public Boolean useImmersiveVideoPlay;

    @SerializedName("use_mediaplayer_type")
    public Integer useMediaPlayerType;

    @SerializedName("key_new_detail_flag")
    public Boolean useNewDetailActivity;

    @SerializedName("use_ok_http")
    public Integer useOkHttp;

    @SerializedName("use_random_color_place_holder")
    public Integer useRandomColorPlaceHolder;

    @SerializedName("key_user_retrofit_flag")
    public Boolean useRetrofitFlag;

    @SerializedName("tab_layout_md_design")
    public Boolean useTabLayoutMdDesign;

    @SerializedName("realtime_useraction_upload")
    public ActionUploadConfig userActionUploadStrategy;

    @SerializedName("user_description_letter_limit")
    public Integer userDescriptionLetterLimit;

    @SerializedName("verified_user_description_link")
    public VerifyLinkConfig verified_user_description_link;

    @SerializedName("video_cache_max_size")
    public Integer videoCacheMaxSize;

    @SerializedName("video_cache_switch")
    public Boolean videoCacheOn;

    @SerializedName("video_default_resolution_by_network_status")
    public VideoDefaultResolutionByNetworkStatus videoDefaultResolutionByNetworkStatus;

    @SerializedName("android_video_rate_auto_relegate_manual")
    public boolean videoRateAutoRelegateEnable;

    @SerializedName("android_video_rate_manual")
    public boolean videoRateManualEnable;

    @SerializedName("video_tab_tips")
    public VideoTabTips videoTabTips;

    @SerializedName("voice_search_config")
    public BuzzSPModel.VoiceSearchConfig voiceSearchConfig;

    /**
     * Elements are bound as Long. A fractional JSON number here makes Gson throw, while integral
     * values parse normally.
     */
    @SerializedName("watch_video_duration_threshold_list")
    public List<Long> watchVideoDurationThresholdDuration;

    @SerializedName("water_mark_strategy")
    public BuzzSPModel.WaterMarkStrategy waterMarkStrategy;

    @SerializedName("whatsapp_status_optimize_option")
    public BuzzSPModel.WhatsappStatusOptimizeConfig whatsappStatusOptimizeOption;

    /**
     * Fields from here on carry initializers. With constructor-based binding, a missing key keeps
     * the initializer. An explicit JSON null still overwrites a reference field with null, because
     * Gson assigns null to non-primitive fields.
     */
    @SerializedName("apk_share_icon_url")
    public String apkShareIconUrl = null;

    @SerializedName("whats_app_apk_share_icon_url")
    public String whatsAppApkShareIconUrl = null;

    @SerializedName("buzz_action_bar_style_config")
    public BuzzSPModel.CategoryTopicStyleConfig actionBarStyleConfig = null;

    @SerializedName("fullscreen_video_share_icon")
    public boolean mExposeFullScreenShareIcon = false;

    @SerializedName("feed_video_share_icon")
    public boolean mExposeVideoShareIcon = false;

    @SerializedName("share_icon_style_450")
    public int mShareIconStyle450 = 0;

    @SerializedName("escaped_detail_show_shares")
    public boolean mShowDetailHeaderShares = false;

    @SerializedName("one_key_share_to_platform")
    public int mSilentShareToPlatformTrigger = 0;

    @SerializedName("whatsapp_share_image")
    public boolean mWhatsAppShareImage = false;

    @SerializedName("fbstory_share_image")
    public boolean mFbStoryShareImage = false;

    @SerializedName("ui_detail_function_title_policy")
    public int mDetaiNatantPolicy = 0;

    @SerializedName("ui_detail_video_title_fold_policy")
    public int mDetailTitleFoldPolicy = 0;

    @SerializedName("helo_ugc_new_strategy_switch")
    public boolean mHeloUgcStrategy = false;

    /**
     * A Boolean with a false initializer: an absent key leaves FALSE rather than null, but unlike
     * the primitive booleans nearby it can still become null when the JSON holds a literal null.
     */
    @SerializedName("enable_helo_id_guidance")
    public Boolean enableHeloIdGuidance = false;

    /**
     * Starts as a non-null empty string, so calling String methods on it right after construction
     * does not throw; the share_apk_name key replaces it.
     */
    @SerializedName("share_apk_name")
    public String shareApkName = "";

    /**
     * Starts as an empty mutable HashMap, so an instance built without this key can be read and
     * written without a null check. A present key replaces the map with one parsed by Gson.
     */
    @SerializedName("share_apk_name_by_apk_source")
    public HashMap<String, String> shareApkNameByAPkSource = new HashMap<>();

    @SerializedName("ugc_external_toggle")
    public Boolean ugcExternalPathToggle = false;

    @SerializedName("auth_introduction_url_toggle")
    public Boolean ugcAuthVeryToggle = false;

    /**
     * One of the few toggles that defaults to TRUE, so a settings payload lacking apk_share_toggle
     * leaves the feature on.
     */
    @SerializedName("apk_share_toggle")
    public Boolean shareApkToggle = true;

    @SerializedName("request_contact_permission_when_launch")
    public Boolean requestContactPermissionWhenLaunch = false;

    /**
     * Defaults to Integer.MAX_VALUE, the largest int, when
     * request_contact_permission_min_launch_times is absent. The server must send the key to lower
     * it.
     */
    @SerializedName("request_contact_permission_min_launch_times")
    public int requestContactPermissionMinLaunchTimes = Integer.MAX_VALUE;

    @SerializedName("share_apk_title")
    public String shareApkTitle = "";

    @SerializedName("video_preload_enable")
    public Boolean buzzVideoPreload = false;

    @SerializedName("open_device_service")
    public Boolean enableDeviceService = true;

    @SerializedName("use_zplan_bottom_tab")
    public Boolean useZPlanBottomTab = false;

    @SerializedName("upload_contacts_enable")
    public Boolean uploadContactsEnable = false;

    /**
     * Defaults to -1 rather than Java's 0, so code can tell a missing video_default_resolution
     * apart from a server-sent 0.
     */
    @SerializedName("video_default_resolution")
    public int videoDefaultResolution = -1;

    /**
     * Arrays.asList returns a fixed-size list holding one element, so add or remove on the default
     * throws UnsupportedOperationException. A list parsed from video_play_partitions replaces it
     * entirely and is not bound by that limit.
     */
    @SerializedName("video_play_partitions")
    public List<Integer> videoPlayPartitions = Arrays.asList(new Integer[]{60000});

    /**
     * Also defaults to -1, so an absent video_play_stall_time is distinguishable from 0.
     */
    @SerializedName("video_play_stall_time")
    public int videoRatemaxStallCount = -1;

    @SerializedName("alarm_config")
    public BuzzSPModel.AlarmConfig alarmConfig = null;

    @SerializedName("buzz_ugc_bottom_guide_setting")
    public com.bytedance.i18n.business.popup.config.PopupConfig ugcbottomguidesetting = null;

    @SerializedName("buzz_topic_detail_tips_setting")
    public com.ss.android.buzz.topictips.TopicTipsConfig ugcTopicDetailTipsSetting = null;

    @SerializedName("is_force_signin_when_action")
    public boolean mIsForceSignInWhenAction = false;

    @SerializedName("buzz_feed_card_prefetch")
    public BuzzSPModel.PrefetchConfig buzzFeedPrefetchSetting = null;

    /**
     * Shares BuzzSPModel.UpdateConfig with mActionUpdateConfig on the next field, but each is read
     * from its own key, helo_update_config or helo_update_dialog_show_config, and either can be
     * null independently.
     */
    @SerializedName("helo_update_config")
    public BuzzSPModel.UpdateConfig mHeloUpdateConfig = null;

    @SerializedName("helo_update_dialog_show_config")
    public BuzzSPModel.UpdateConfig mActionUpdateConfig = null;

    @SerializedName("helo_preinstall_config")
    public BuzzSPModel.BadgeConfig mBuzzPreInstallConfig = null;

    @SerializedName("token_sdk_config")
    public BuzzSPModel.TokenSdkConfig mTokenSdkConfig = null;

    @SerializedName("buzz_im_config")
    public BuzzSPModel.ImConfig mBuzzIMConfig = null;

    @SerializedName("buzz_switch_account")
    public BuzzSPModel.SwitchAccountConfig mBuzzSwitchAccountConfig = null;

    @SerializedName("lucky_draw_config")
    public BuzzSPModel.LuckyDrawConfig mLuckyDrawConfig = null;

    @SerializedName("buzz_dialog_manager_config")
    public BuzzSPModel.InterstitialConfig mDialogManagerConfig = null;

    @SerializedName("helo_cricket_config")
    public BuzzSPModel.CricketChatConfig mHeloCricketConfig = null;

    @SerializedName("ugc_topic_tip_config")
    public BuzzSPModel.TopicTipConfig mHeloUgcTopicTipConfig = null;

    @SerializedName("helo_lucky_draw_show_config")
    public BuzzSPModel.LuckyDrawShowConfig mLuckyDrawShowConfig = null;

    @SerializedName("buzz_video_card_impr_config")
    public BuzzSPModel.VideoCardImprConfig mVideoCardImprConfig = null;

    @SerializedName("buzz_one_key_follow_alert_config")
    public BuzzSPModel.OneKeyFollowAlertConfig mOneKeyFollowConfig = null;

    @SerializedName("request_location_permission_config")
    public BuzzSPModel.LocationPermissionConfig mLocationPermissionConfig = null;

    @SerializedName("buzz_main_title_icon_config")
    public BuzzSPModel.MainTitleIconConfig mBuzzMainTitleIconConfig = null;

    @SerializedName("buzz_comment_repost_config")
    public BuzzSPModel.CommentRepostConfig mCommentAndRepostConfig = null;

    /**
     * The primitive booleans in this block read false both when their key is absent and when it
     * holds JSON null, so "off" is the only fallback a reader sees.
     */
    @SerializedName("helo_new_notification")
    public boolean buzzNewNotificationEnable = false;

    @SerializedName("buzz_search_general")
    public boolean buzzSearchGeneralEnable = false;

    /**
     * A boxed Integer with a 0 initializer, so it is 0 when the key is absent but null if the JSON
     * sends a literal null; unboxing needs that null case handled.
     */
    @SerializedName("buzz_search_user_tab_position")
    public Integer buzzSearchTabPosition = 0;

    @SerializedName("buzz_sug_search_time")
    public Integer buzzSearchSugPerformTime = 0;

    @SerializedName("buzz_helo_id_enable")
    public boolean buzzHeloIDEnable = false;

    @SerializedName("buzz_helo_influence_enable")
    public boolean buzzHeloInfluenceEnable = false;

    @SerializedName("buzz_profile_recent_visits_enable")
    public boolean buzzProfileRecentVisitsEnable = false;

    @SerializedName("buzz_thumbnail_load")
    public boolean buzzThumbnailEnable = false;

    @SerializedName("video_share_dialog_whatsapp")
    public boolean enableOfVideoShareDialogWhatsapp = false;

    @SerializedName("ug_invite_friends")
    public boolean enableOfUgInvite = false;

    @SerializedName("enable_add_contact_in_follow")
    public boolean enableAddContactInFollow = false;

    @SerializedName("photo_viewer_enable")
    public boolean enableOfPhotoViewer = true;

    @SerializedName("ug_invite_friends_new_page_enable")
    public boolean inviteFriendsNewPageEnable = false;

    @SerializedName("buzz_feed_image_preload")
    public boolean feedImgPreloadEnable = false;

    @SerializedName("buzz_aggressive_image_preload")
    @Deprecated
    public int buzzAggressiveImagePreload = 0;

    @SerializedName("buzz_feed_fast_scroll_threshold")
    public int buzzFeedFastScrollThreshold = 0;

    @SerializedName("share_banner_cell_switcher")
    public boolean shareBannerCellSwitcher = false;

    @SerializedName("kol_recommend_language_list")
    public List<String> kolRecommendLanguageList = null;

    @SerializedName("show_ugc_intall_banner")
    public boolean showUgcInstallBanner = false;

    @SerializedName("apk_download_config")
    public BuzzSPModel.ApkDownloadConfig apkDownloadSetting = null;

    @SerializedName("enable_helo_aot")
    public boolean forceSpeedProfile = false;

    @SerializedName("helo_layer_ab_test_enable")
    public boolean buzzLayerABTestEnable = true;

    @SerializedName("notification_pre_load_config")
    public BuzzSPModel.BuzzNotificationPreloadConfig preloadConfig = null;

    @SerializedName("buzz_topic_tab_settings")
    public BuzzSPModel.SearchHotTrendsConfig mBuzzTopicTabConfig = null;

    @SerializedName("buzz_topic_hot_words_banner")
    public BuzzSPModel.TopicBannerConfig mBuzzTopicBannerConfig = null;

    @SerializedName("ug_invite_friends_detail_config")
    public BuzzSPModel.UgDialogDetailsConfig mBuzzUgInviteFriendsDetailsConfig = null;

    @SerializedName("share_dialog_title_config")
    public BuzzSPModel.ShareDialogTitleConfig mBuzzShareDialogTitleConfig = null;

    @SerializedName("buzz_video_downloader_config")
    public BuzzSPModel.VideoDownloaderConfig mBuzzVideoDownloaderConfig = null;

    @SerializedName("visit_referer_dialog_config")
    public BuzzSPModel.VisitRefererDialogConfig mBuzzVisitRefererDialogConfig = null;

    @SerializedName("buzz_inviter_dialog_config")
    public BuzzSPModel.InviterDialogConfig mBuzzInviterDialogConfig = null;

    @SerializedName("helo_double_click_dig_config")
    public BuzzSPModel.DoubleClickDigConfig mBuzzDoubleClickDigConfig = null;

    @SerializedName("nearby_content_card_config")
    public NearbySPModel.NearbyCardConfig mBuzzNearbyCardConfig = null;

    @SerializedName("feed_exit_enter_logic_config")
    public BuzzSPModel.FeedEnterExitConfig mBuzzFeedExitEnterConfig = null;

    @SerializedName("picture_load_event_config")
    public com.ss.android.framework.image.statictics.PictureStatisticsReporter.GlideEventSetting glideEventSetting = null;

    /**
     * Starts as a fresh FontSettings instance, so the field is non-null after construction. A
     * font_setting object in the JSON replaces it, and a literal null there sets it to null.
     */
    @SerializedName("font_setting")
    public com.bytedance.i18n.business.framework.init.service.FontSettings fontSetting = new com.bytedance.i18n.business.framework.init.service.FontSettings();

    @SerializedName("enable_anti_sec_sdk")
    public Boolean enableAntiSecSDK = true;

    @SerializedName("helo_share_music_video")
    public Boolean buzzShareMusicVideo = true;

    @SerializedName("buzz_invite_page_config")
    public Boolean buzzInvitePageBtnShow = false;

    @SerializedName("image_loader_use_ttnet")
    public Boolean mImageLoaderUseTTNet = false;

    @SerializedName("buzz_status_actionbar_style")
    public Boolean buzzStatusActionBarStyle = false;

    @SerializedName("buzz_immersive_localtest_config")
    public Boolean buzzImmersiveLocalTestEnable = false;

    @SerializedName("buzz_search_hot_trends_enable")
    public Boolean searchHotTrendEnableShow = true;

    @SerializedName("buzz_search_guess_words_enable")
    public Boolean searchGuessWordsEnableShow = false;

    @SerializedName("search_inviter_show")
    public Boolean mSearchInviterShow = false;

    @SerializedName("search_contact_entrance_show")
    public Boolean mSearchContactEntranceShow = false;

    @SerializedName("enable_ugc_share_guide")
    public Boolean mEnableUGCShareGuide = false;

    @SerializedName("use_base_apk_enable")
    public Boolean useBaseApkEnable = false;

    @SerializedName("buzz_share_show_contacts")
    public Boolean mBuzzShareShowContacts = false;

    @SerializedName("buzz_cricket_tips")
    public Boolean mCricketTipsShow = false;

    @SerializedName("buzz_cricket_share_enable")
    public Boolean cricketShareEnable = false;

    @SerializedName("enable_tt_login")
    public Boolean mEnableTTLogin = true;

    @SerializedName("enable_helo_auth")
    public Boolean mEnableHeloAuth = true;

    /**
     * An explicit null initializer behaves exactly like no initializer, so nearbyShowLanguageList
     * is null whenever its key is missing.
     */
    @SerializedName("helo_is_show_nearby_language_list")
    public List<String> nearbyShowLanguageList = null;

    @SerializedName("enable_feedback_in_share_dialig")
    public boolean mEnableFeedbackInShareDialog = false;

    @SerializedName("bg_nearby_rcm_users_card")
    public String mBgNearbyRcmUserCard = "";

    @SerializedName("enable_feed_exit_enter_logic")
    public boolean mEnableFeedExitEnterLogic = false;

    /**
     * Boxed Long defaulting to 2000L when key_gif_wait_timeout is absent, but still null on a JSON
     * literal null.
     */
    @SerializedName("key_gif_wait_timeout")
    public Long mGifWaitTimeout = 2000L;

    @SerializedName("debug_select_city_list")
    public String mChooseCityList = "";

    @SerializedName("cricket_notification_module_switch")
    public boolean mCricketNotificationModuleEnable = true;

    @SerializedName("helo_use_search_sdk")
    public boolean mUseSearchSdk = false;

    @SerializedName("video_dataloader_config")
    public boolean mVideoVideoModelWithDataLoader = false;

    @SerializedName("video_url_dataloader_enable")
    public boolean mVideoUrlWithDataLoader = false;

    @SerializedName("enable_share_app_link")
    public boolean mEnableShareAppLink = true;

    @SerializedName("immersive_enable_new_card")
    public boolean isUseNewCard = false;

    @SerializedName("main_feed_enable_new_card")
    public boolean isUseMainFeedNewCard = false;

    @SerializedName("vertical_immersive_available")
    public boolean isVerticalImmersiveAvailable = false;

    @SerializedName("profile_enable_new_card")
    public boolean isUseProfileNewCard = false;

    @SerializedName("enable_new_media_viewer")
    public boolean isUseNewMediaViewer = false;

    @SerializedName("buzz_comment_guide_view_action")
    public int mCommentGuideViewAction = 0;

    @SerializedName("helo_show_nearby_or_local")
    public int mShowNearbyOrLocal = 0;

    @SerializedName("helo_nearby_list_style")
    public int mNearbyListStyle = 0;

    @SerializedName("show_search_bar_word")
    public boolean mShowSearchBarWord = false;

    @SerializedName("show_search_history")
    public boolean mShowSearchHistory = false;

    @SerializedName("enable_use_bdlocation_sdk")
    public boolean mEnableBDLocation = false;

    /**
     * Read from bdlocation_config into a BuzzSPModel type. bdLocationConfig further down reads a
     * different key, locationsdk, into a different class, so the two never share data.
     */
    @SerializedName("bdlocation_config")
    public BuzzSPModel.BdLocationConfig locationConfig = null;

    /**
     * The same AdminEditAction type is reused for buzzTopicEntranceConfig, but admin_edit_action
     * and buzz_topic_entrance_config parse into independent objects.
     */
    @SerializedName("admin_edit_action")
    public BuzzSPModel.AdminEditAction adminActionConfig = null;

    @SerializedName("buzz_topic_entrance_config")
    public BuzzSPModel.AdminEditAction buzzTopicEntranceConfig = null;

    @SerializedName("buzz_admin_delete_reason")
    public BuzzSPModel.AdminDeleteReason adminDeleteReasonConfig = null;

    @SerializedName("is_avatar_icon_show_gif")
    public boolean mAvatarIconShowGif = false;

    @SerializedName("enable_feed_recommend_reason")
    public boolean mEnableFeedRcmReason = false;

    @SerializedName("enable_force_upload_avatar")
    public boolean mEnableForceUploadAvatar = false;

    @SerializedName("enable_register_choose_gender")
    public boolean mEnableRegisterChooseGender = false;

    @SerializedName("enable_register_refuse_upload_gender")
    public boolean mEnableRegisterRefuseUploadGender = false;

    @SerializedName("bottom_tab_add_text")
    public boolean mBottomTabAddText = false;

    /**
     * Defaults to 4 when search_recommend_word_max_line is absent; like the other int fields it
     * also stays 4 if the JSON sends null.
     */
    @SerializedName("search_recommend_word_max_line")
    public int searchRecommendWordMaxLine = 4;

    @SerializedName("login_age_gate_show")
    public boolean mEnableLoginAgeGate = true;

    @SerializedName("login_gsma_enable")
    public BuzzSPModel.LoginGsmaConfig mEnableLoginGSMA = null;

    @SerializedName("ug_zplan_entrance")
    public BuzzSPModel.UgZplanEntranceConfig mShowZPlanTab = null;

    /**
     * Defaults to 5 when pull_count_to_show_user_category is missing.
     */
    @SerializedName("pull_count_to_show_user_category")
    public int mCountToShowUserCategory = 5;

    @SerializedName("follow_show_guide_config")
    public FollowGuideModel.FollowGuideConfig mFollowShowGuideConfig = null;

    @SerializedName("find_friends_config")
    public BuzzSPModel.FindFriendsConfig mFindFriendsConfig = null;

    @SerializedName("enable_user_video_quality_setting")
    public boolean mEnableVideoQualitySetting = false;

    @SerializedName("download_video_quality_setting")
    public String mDownloadVideoQualitySetting = "";

    @SerializedName("share_video_quality_setting")
    public String mShareVideoQualitySetting = "";

    /**
     * Defaults to 1, not 0, when video_quality_setting_style is missing, so 0 is only seen when
     * the server sends it.
     */
    @SerializedName("video_quality_setting_style")
    public int mVideoQualitySettingStyle = 1;

    @SerializedName("show_video_quality_setting_entrance")
    public boolean mShowVideoQualitySettingEntrance = false;

    @SerializedName("always_show_video_quality_setting_window")
    public boolean mAlwaysShowVideoQualitySettingWindow = false;

    @SerializedName("video_hardware_decode_enable_mobile_list")
    public List<String> videoHardwareDecodeEnableMobileList = null;

    @SerializedName("is_detail_page_media_auto_pause")
    public boolean isDetailPageMediaAutoPause = false;

    @SerializedName("avatar_pendant_config")
    public BuzzSPModel.AvatarPendantConfig avatarPendantConfig = null;

    @SerializedName("buzz_search_history_config")
    public BuzzSPModel.SearchHistoryConfig mSearchHistoryConfig = null;

    @SerializedName("enable_cold_splash_ad")
    public Boolean enableColdSplashAd = false;

    @SerializedName("enable_hot_splash_ad")
    public Boolean enableHotSplashAd = false;

    @SerializedName("dsp_ad_config")
    public com.ss.android.application.article.ad.config.AdTrackingConfig mDspAdConfig = null;

    @SerializedName("ad_landing_page")
    public Boolean mNewAdBrowser = false;

    @SerializedName("ad_filter_model_from_local")
    public Boolean mAdFilterModelFromLocal = true;

    @SerializedName("ad_main_feed_enable_new_card")
    public Boolean mAdUserMainFeedNewCard = false;

    @SerializedName("ad_detail_enable_new_card")
    public Boolean mAdUserDetailNewCard = false;

    @SerializedName("main_page_fourth_tab_animation")
    public boolean mShowTabAnimation = false;

    @SerializedName("follow_button_left_icon_style")
    public int mFollowButtonLeftIconStyle = 0;

    @SerializedName("show_profile_newbie_task_card")
    public boolean mShowNewbieTaskCard = false;

    @SerializedName("digital_wellbeing_show")
    public boolean mShowDigitalWellbeing = false;

    /**
     * Starts as the string default_inflate, which is what readers get when inflate_mode is absent.
     */
    @SerializedName("inflate_mode")
    public String inflateMode = "default_inflate";

    @SerializedName("discover_analyse_config")
    public boolean discoverAnalyseConfig = false;

    @SerializedName("profile_gallery_feed_load_thumbnail")
    public boolean profileGalleryFeedLoadThumbnail = false;

    @SerializedName("discover_fps_config")
    public boolean discoverFpsConfig = false;

    @SerializedName("discover_preload_config")
    public boolean discoverImagePreloadConfig = false;

    @SerializedName("discover_layout_pre_inflate")
    public boolean discoverLayoutPreInflateEnable = false;

    @SerializedName("topic_card_pre_inflate")
    public boolean topicCardPreInflate = false;

    @SerializedName("topic_card_background")
    public boolean showTopicBackground = false;

    @SerializedName("locationsdk")
    public com.ss.android.framework.location.LocationSettings.LocationConfig bdLocationConfig = null;

    @SerializedName("use_980_jp_ui_style")
    public boolean use980JPUIStyle = false;

    @SerializedName("force_auto_play_video_ad")
    public boolean forceAutoPlayVideoAd = false;

    @SerializedName("discover_data_preload")
    public boolean enableDiscoverDataPreload = false;

    @SerializedName("levelup_language_multi")
    public boolean enableMultiLanguage = true;

    @SerializedName("enable_enter_immersive_from_related")
    public boolean enableEnterImmersiveFromRelated = false;

    @SerializedName("ad_browser_style")
    public int adBrowserStyle = 0;

    @SerializedName("enable_share_sdk")
    public int enableShareSDK = 0;

    /**
     * These autoplay preference ints default to -1 or 1 rather than 0, so each can be told apart
     * from a server-sent 0 when its key is missing.
     */
    @SerializedName("video_autoplay_default_pref")
    public int videoAutoPlayAppPref = -1;

    @SerializedName("gif_autoplay_default_pref")
    public int gifAutoPlayAppPref = 1;

    @SerializedName("gif_autoplay_feed_default_pref")
    public int mainFeedGifAutoPlayAppPref = 1;

    @SerializedName("feed_autoplay_next_video")
    public int autoPlayNextVideoAppPref = -1;

    @SerializedName("enable_feed_autoplay_next_video")
    public boolean enableAutoPlayNextVideoFeature = false;

    /**
     * Bound from boot_abtest_setting, and null when that key is absent, because the initializer is
     * null.
     */
    @SerializedName("boot_abtest_setting")
    public com.ss.android.application.app.featureflags.AppFeatureFlags bootABTestSetting = null;

    /**
     * Defaults to true when enable_slide_back is missing, and stays true on a JSON null because
     * the field is primitive.
     */
    @SerializedName("enable_slide_back")
    public boolean enableSlideBack = true;

    /**
     * Returns the value parsed from net_sdk_type, unchanged. The field is a boxed Integer, so the
     * result is null when that key was missing or fromJson took its null-object path.
     */
    @Override
    public Integer getMaxRetries() {
        return this.netSdkType;
    }

    /**
     * Returns the Boolean parsed from ping_google, and null when the key was absent, so callers
     * must not unbox it directly.
     */
    @Override
    public Boolean isGzipEnabled() {
        return this.pingGoogle;
    }

    /**
     * Returns the String parsed from pic_list, and null when that key was not in the settings
     * JSON.
     */
    @Override
    public String getProxyHost() {
        return this.packageInstallCheckList;
    }

    /**
     * Returns the Integer parsed from http_protocol_policy, and null when the key was not present.
     */
    @Override
    public Integer getMaxConnections() {
        return this.httpProtocolPolicy;
    }

    /**
     * Returns the Boolean parsed from enable_net_speed_test, and null when that key was absent.
     */
    @Override
    public Boolean isKeepAlive() {
        return this.enableNetSpeedTest;
    }

    /**
     * Returns the Boolean parsed from ttnet_disable_gzip, and null when that key was absent.
     */
    @Override
    public Boolean isHttp2Enabled() {
        return this.mTtnetDisbaleGzip;
    }

    /**
     * Returns the field parsed from image_loader_use_ttnet. Its initializer is false, so this
     * yields FALSE when the key is absent and null only on an explicit JSON null.
     */
    @Override
    public Boolean isCacheEnabled() {
        return this.mImageLoaderUseTTNet;
    }

    /**
     * Returns the Boolean parsed from video_cache_use_ttnet, and null when the key was missing,
     * because the field has no initializer.
     */
    @Override
    public Boolean isRetryEnabled() {
        return this.mVideoCacheUseTTnet;
    }

    /**
     * Returns the Boolean parsed from video_engine_use_ttnet, and null when that key was missing.
     */
    @Override
    public Boolean isSslVerify() {
        return this.mVideoEngineUseTTnet;
    }

    /**
     * Returns the Integer parsed from ttnet_connect_timeout, and null when absent.
     */
    @Override
    public Integer getPort() {
        return this.mTTNetConnectTimeOut;
    }

    /**
     * Returns the Integer parsed from ttnet_io_timeout, and null when that key was missing.
     */
    @Override
    public Integer getBufferSize() {
        return this.mTTNetIOTimeOut;
    }

    /**
     * Returns the Boolean parsed from ttnet_enable_cronet, and null when the key was absent.
     */
    @Override
    public Boolean isCompress() {
        return this.mEnableCronet;
    }

    /**
     * Returns the Boolean parsed from fix_okio_dead_loop, and null when that key was absent.
     */
    @Override
    public Boolean isLogging() {
        return this.fixOkioDeadLoop;
    }

    /**
     * Returns the Boolean parsed from ttnet_enable_image_preload_opt, and null when the key was
     * missing.
     */
    @Override
    public Boolean isDebug() {
        return this.mTTNetEnableImagePreloadOpt;
    }

    // Falls back to default settings when no JSON is given.
    public static AppSettings fromJson(JSONObject object) {
        // A default instance is constructed on every call, before the null check, so field
        // initializers run even when the JSON path is taken.
        AppSettings defaults = new AppSettings();
        // A non-null object is serialized with JSONObject.toString and parsed by the Gson instance
        // from GsonProvider. For example, {"ping_google":true} yields an instance whose
        // isGzipEnabled() returns TRUE, with other fields at their initializers when Gson uses the
        // constructor. A value of the wrong JSON type for a field makes Gson throw, and nothing
        // here catches it.
        return object != null ? GsonProvider.getDefaultGson().fromJson(object.toString(), AppSettings.class) : defaults;
    }

    /**
     * Nested object of need_check_app_list. The whole object is null when that key is missing;
     * when it is present, enableOldUser reads false and needCheckAppList reads null for any member
     * it lacks.
     */
    public static class CheckAppListSettings {

        @SerializedName("need_check_app_list_enable_old_user")
        public boolean enableOldUser;

        /**
         * Gson builds a String array from a JSON array here. An empty JSON array gives a
         * zero-length array, not null.
         */
        @SerializedName("app_list")
        public String[] needCheckAppList;
    }

    /**
     * Holds one boxed flag, so a launch_settings object without that member gives null, not false.
     */
    public static class LaunchSettings {

        @SerializedName("enable_main_queue_rescheduler")
        public Boolean mEnableMainQueueScheduler;
    }

    /**
     * Both members are primitive ints, so a present apk_share_strategy object missing either
     * member, or sending null for it, reads 0.
     */
    public static class ApkShareStrategy {

        @SerializedName("apk_share_enable_interval_count")
        public int count;

        @SerializedName("apk_share_enable_interval")
        public int interval;
    }

    /**
     * mShowDiscoverTip defaults to false, while the two Integer members have no initializer and
     * stay null when missing from discover_tip_setting.
     */
    public static class DiscoverTipSetting {

        @SerializedName("discover_tip_count")
        public Integer mDiscoverTipCount;

        @SerializedName("tip_show_interval")
        public Integer mTipInterval;

        @SerializedName("show_discover_tip")
        public Boolean mShowDiscoverTip = false;
    }

    /**
     * The 480 defaults apply only once video_default_resolution_by_network_status exists in the
     * JSON. Without it, the enclosing field is null and these initializers never run.
     */
    public static class VideoDefaultResolutionByNetworkStatus {

        @SerializedName("wifi")
        public int wifi = 480;

        @SerializedName("cellular")
        public int cellular = 480;
    }

    /**
     * Every member has a default except mIsAlwaysShow, which reads false through the Java default.
     * The defaults take effect only when stories_tab_red_dot is present, since the outer field is
     * otherwise null.
     */
    public static class StoriesRedDotGuide {

        @SerializedName("is_always_show")
        public boolean mIsAlwaysShow;

        @SerializedName("enable")
        public boolean mEnable = false;

        @SerializedName("frequency")
        public long mFrequency = 86400;

        @SerializedName("show_after_launch_duration")
        public int mShowAfterLaunchDuration = 180;

        @SerializedName("show_number")
        public int mShowNumber = 8;

        /** The red dot's id and version: a new pair shows the dot again. */
        @SerializedName("id")
        public String mId = "";

        @SerializedName("version")
        public String mVersion = "";
    }

    /**
     * mContent is the only member without an initializer, so it is null when content is missing.
     * mUrls starts as an empty mutable list that image_urls replaces.
     */
    public static class StoriesFloatWindowGuide {

        @SerializedName("content")
        public String mContent;

        @SerializedName("enable")
        public boolean mEnable = false;

        @SerializedName("duration")
        public long mDuration = 5;

        @SerializedName("frequency")
        public long mFrequency = 86400;

        @SerializedName("total_times")
        public int mTotalTimes = 3;

        @SerializedName("show_at_launch_time")
        public int mShowAtLaunchTime = 3;

        @SerializedName("image_urls")
        public List<String> mUrls = new ArrayList<>();
    }

    /**
     * Every member is primitive and initialized, so an empty native_escape_config object yields
     * all six flags false and all five numbers 0.
     */
    public static class NativeTransCodeSetting {

        @SerializedName("enable_preload")
        public boolean mIsPreload = false;

        @SerializedName("enable_transcode")
        public boolean mIsTransCode = false;

        @SerializedName("enable_check_net")
        public boolean mIsEnableCheckNet = false;

        @SerializedName("enable_net_4G")
        public boolean mIsEnableNet4G = false;

        @SerializedName("enable_net_wifi")
        public boolean mIsEnableNetWIFI = false;

        @SerializedName("enable_net_other")
        public boolean mIsEnableNetOther = false;

        @SerializedName("time_out_db_cache")
        public int mTimeOutDBCache = 0;

        @SerializedName("time_out_trans_code")
        public int mTimeOutTransCode = 0;

        @SerializedName("time_out_html_download")
        public int mTimeOutHtmlDownload = 0;

        @SerializedName("smart_type")
        public int mSmartType = 0;

        @SerializedName("smart_view_type")
        public int mSmartViewType = 0;
    }

    /**
     * Both members lack initializers: mContent is null and mEnable false when missing from
     * report_copy_right.
     */
    public static class ReportCopyRight {

        @SerializedName("content")
        public String mContent;

        @SerializedName("enable")
        public boolean mEnable;

        /**
         * Builds a multi-line debug string. For mEnable true and mContent "abc" it returns
         * "[\nmEnable = true\nContent = abc]", and a null mContent appears as the text null.
         */
        @Override
        public String toString() {
            return "[\nmEnable = " + this.mEnable + "\nContent = " + this.mContent + "]";
        }
    }

    /**
     * All three members are null when absent; showBanner is boxed, so checking it requires a null
     * test before unboxing.
     */
    public static class MeTabBannerSettings {

        @SerializedName("image_url")
        public String imageUrl;

        @SerializedName("link_url")
        public String linkUrl;

        @SerializedName("show_banner")
        public Boolean showBanner;
    }

    /**
     * comment_reply_tip is bound from article_comment_reply_tip, not from a key matching its field
     * name. All four strings are null when missing.
     */
    public static class CommentTipsSetting {

        @SerializedName("article_comment_tip")
        public String article_comment_tip;

        @SerializedName("bottom_bar_comment_tip")
        public String bottom_bar_comment_tip;

        @SerializedName("article_comment_reply_tip")
        public String comment_reply_tip;

        @SerializedName("top_comment_tip")
        public String top_comment_tip;
    }

    /**
     * Element type for refreshHintAnimations; its boxed members are null for any member absent
     * from an entry.
     */
    public static class RefreshHintAnimation {

        @SerializedName("enable")
        public Boolean enable;

        @SerializedName("style")
        public Integer style;

        @SerializedName("tab")
        public String tab;

        /**
         * Returns a new empty ArrayList for a null or empty keyString, without touching the Gson
         * argument. Otherwise it parses keyString as a JSON array through a TypeToken, so
         * [{"enable":true,"style":1,"tab":"x"}] yields one element. The cast is unchecked, and the
         * JSON text null makes Gson return null rather than an empty list.
         */
        public static List<RefreshHintAnimation> parseList(Gson jsonStr, String keyString) {
            List<RefreshHintAnimation> list = new ArrayList<>();
            if (TextUtils.isEmpty(keyString)) {
                return list;
            }
            return (List) jsonStr.fromJson(keyString, new TypeToken<List<RefreshHintAnimation>>() {
            }.getType());
        }
    }

    /**
     * Shared by ButtonAction and LocationAlert for their trackParams lists.
     */
    public static class TrackEvent {

        @SerializedName("key")
        public String key;

        @SerializedName("value")
        public String value;

        public TrackEvent(String key, String value) {
            this.key = key;
            this.value = value;
        }

        /**
         * Declaring the two-argument constructor removes the implicit no-arg one, so this empty
         * constructor is what lets Gson instantiate TrackEvent through a constructor when parsing
         * trackParams.
         */
        public TrackEvent() {
        }
    }

    public static class ButtonAction {

        @SerializedName("title")
        public String title;

        @SerializedName("url")
        public String url;

        /**
         * Starts as an empty list, so an action without trackParams can be iterated without a null
         * check. A JSON null there still sets the field to null.
         */
        @SerializedName("trackParams")
        public List<TrackEvent> events = new ArrayList<>();

        @SerializedName("trackKey")
        public String trackKey = "";
    }

    /**
     * Unlike ButtonAction, its events list has no initializer, so a for_you_location_alert object
     * without trackParams leaves it null. The three strings default to empty and enabled defaults
     * to false.
     */
    public static class LocationAlert {

        @SerializedName("actions")
        public List<ButtonAction> buttonActions;

        @SerializedName("trackParams")
        public List<TrackEvent> events;

        @SerializedName("title")
        public String title = "";

        @SerializedName("subTitle")
        public String subTitle = "";

        @SerializedName("trackKey")
        public String trackKey = "";

        @SerializedName("enable")
        public boolean enabled;

        public boolean hasShown = false;
    }

    /**
     * Both members are boxed and null when missing from subscription_to_follow_guide.
     */
    public static class SubscriptionToFollowGuide {

        @SerializedName("enable")
        public Boolean enable;

        @SerializedName("launch_times")
        public Integer launchTimes;
    }

    /**
     * All four members are boxed and null when absent, so each needs a null check before it is
     * used as a number or flag.
     */
    public static class PullToRefreshGuide {

        @SerializedName("enable")
        public Boolean enable;

        @SerializedName("launch_times")
        public Integer launchTimes;

        @SerializedName("animation_repeat_times")
        public Integer repeatTimes;

        @SerializedName("style")
        public Integer style;
    }

    public static class VideoTabTips {

        @SerializedName("duration")
        public Float duration;

        @SerializedName("switch")
        public Boolean enable;

        @SerializedName("text")
        public String text;
    }

    /**
     * activeCount is a boxed Long and null when missing; the two strings are null likewise.
     */
    public static class LoginPopup {

        @SerializedName("active_count")
        public Long activeCount;

        @SerializedName("alert_label")
        public String alertLabel;

        @SerializedName("style")
        public String style;
    }

    /**
     * Six string members, one per JSON member name; any that are missing stay null.
     */
    public static class TabBadgeStyle {

        @SerializedName("funny")
        public String funny;

        @SerializedName("gif")
        public String gif;

        @SerializedName("local")
        public String local;

        @SerializedName("me")
        public String me;

        @SerializedName("stories")
        public String stories;

        @SerializedName("subscribe")
        public String subscribe;
    }

    /**
     * Seven template strings, each null when its member is absent from share_templates.
     */
    public static class ShareTemplates {

        @SerializedName("article_download_link")
        public String articleDownloadLink;

        @SerializedName("common_template")
        public String commonTemplate;

        @SerializedName("facebook")
        public String facebook;

        @SerializedName("profile_download_link")
        public String profileDownloadLink;

        @SerializedName("profile_share")
        public String profileShare;

        @SerializedName("system")
        public String system;

        @SerializedName("twitter")
        public String twitter;
    }

    public static class ShareShortLinkConfig {

        @SerializedName("fb_messenger")
        public Boolean fbmessenger_enable;

        @SerializedName("facebook")
        public Boolean fb_enable;

        @SerializedName("facebookstory")
        public Boolean fbstory_enable;

        @SerializedName("band")
        public Boolean band_enable;

        @SerializedName("email")
        public Boolean email_enable;

        @SerializedName("kakao")
        public Boolean kakao_enable;

        @SerializedName("line")
        public Boolean line_enable;

        @SerializedName("message")
        public Boolean message_enable;

        @SerializedName("system")
        public Boolean system_enable;

        @SerializedName("twitter")
        public Boolean twitter_enable;

        @SerializedName("whatsapp")
        public Boolean whatsapp_enable;

        @SerializedName("copy")
        public Boolean copy_enable;

        /**
         * Sets all twelve flags to TRUE, so any platform member missing from
         * share_short_link_config stays enabled when Gson builds the object through this
         * constructor. A literal JSON null for a member still replaces TRUE with null.
         */
        public ShareShortLinkConfig() {
            Boolean enabled = Boolean.TRUE;
            fbmessenger_enable = enabled;
            fb_enable = enabled;
            fbstory_enable = enabled;
            band_enable = enabled;
            email_enable = enabled;
            kakao_enable = enabled;
            line_enable = enabled;
            message_enable = enabled;
            system_enable = enabled;
            twitter_enable = enabled;
            whatsapp_enable = enabled;
            copy_enable = enabled;
        }
    }

    /**
     * favourate_enable defaults to TRUE and follow_enable to FALSE for members absent from
     * skip_login_config.
     */
    public static class SkipLoginConfig {

        @SerializedName("favourite")
        public Boolean favourate_enable = Boolean.TRUE;

        @SerializedName("follow")
        public Boolean follow_enable = Boolean.FALSE;
    }

    public static class ShareDirectGuide {

        @SerializedName("share_direct_with_pic_watermark_enable")
        public Boolean share_direct_with_pic_watermark_enable;

        @SerializedName("share_with_direct_way")
        public Boolean share_with_direct_way;

        @SerializedName("share_video_direct")
        public Boolean share_video_direct;

        @SerializedName("share_video_direct_logo_name")
        public String share_video_direct_logo_name;

        @SerializedName("share_gif_direct")
        public Boolean share_gif_direct;

        /**
         * Sets the four Boolean members to FALSE and the logo name to an empty string, so a
         * share_direct_guide object missing any member leaves it off, or empty, instead of null.
         */
        public ShareDirectGuide() {
            Boolean f = Boolean.FALSE;
            share_direct_with_pic_watermark_enable = f;
            share_with_direct_way = f;
            share_video_direct = f;
            share_video_direct_logo_name = "";
            share_gif_direct = f;
        }
    }

    /**
     * The strings default to non-null empty values and the two flags to TRUE and FALSE. The two
     * challenge text fields bind to keys containing suffix even though their field names say
     * prefix.
     */
    public static class ShareWhatsappSuffix {

        @SerializedName("share_whatsapp_one_link_only_suffix_text")
        public String share_whatsapp_one_link_only_suffix_text = "";

        @SerializedName("share_whatsapp_prefix_text")
        public String share_whatsapp_prefix_text = "";

        @SerializedName("share_whatsapp_suffix_text")
        public String share_whatsapp_suffix_text = "";

        @SerializedName("share_whatsapp_suffix_url")
        public String share_whatsapp_suffix_url = "";

        @SerializedName("share_whatsapp_enable_prefix")
        public Boolean share_whatsapp_prefix_enable = Boolean.TRUE;

        @SerializedName("share_whatsapp_enable_watermark")
        public Boolean share_whatsapp_watermark_enable = Boolean.FALSE;

        @SerializedName("share_whatsapp_onelink_prefix")
        public String share_whatsapp_onelink_prefix = "";

        @SerializedName("share_whatsapp_onelink_url")
        public String share_whatsapp_onelink_url = "";

        @SerializedName("share_whatsapp_onelink_suffix")
        public String share_whatsapp_onelink_suffix = "";

        @SerializedName("share_whatsapp_suffix_challenge_music_text")
        public String share_whatsapp_prefix_challenge_music_text = "";

        @SerializedName("share_whatsapp_suffix_challenge_effect_text")
        public String share_whatsapp_prefix_challenge_effect_text = "";
    }

    /**
     * timeSpan starts as a boxed 86400, while count and probInPercent are primitive ints that read
     * 0 when missing from helo_share_strategy.
     */
    public static class ShareStrategy {

        @SerializedName("share_trigger_time_span_in_s")
        public Long timeSpan = Long.valueOf(86400);

        @SerializedName("share_trigger_count_threshold")
        public int count = 0;

        @SerializedName("share_trigger_prob_in_percent")
        public int probInPercent = 0;
    }
}
