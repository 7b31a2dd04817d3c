/*
 * Answers FeatureFlags queries from debug switches persisted in one DebugPrefs store named
 * "debug_pref_model". Most getters go through resolveValue, which returns a switch's stored value
 * only while the IFeatureFlagService reports enabled and the switch's declared default otherwise.
 * The location getters and the getters from isShowAdProviderId on read stored values directly, so
 * they ignore that gate. shouldMarkAccountRefresh reuses isAlwaysLoginAsNewUser, so both answer
 * from the same stored switch.
 */
package com.ss.android.framework.setting;

import com.bytedance.i18n.business.framework.legacy.service.config.IFeatureFlagService;
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.framework.prefs.PrefStore;

@SuppressWarnings({"WeakerAccess", "unchecked"})
public class SettingsServiceImpl implements FeatureFlags {
    public final static String TAG = "SettingsServiceImpl";

    /**
     * Debug preferences stored in "debug_pref_model".
     */
    public class DebugPrefs extends PrefStore {
        /**
         * Every pref declared below is a key inside this named store, so renaming it would point
         * all getters at a different, empty store.
         */
        @Override
        protected String getPrefName() {
            return "debug_pref_model";
        }

        /**
         * The store's migration version is fixed at 1.
         */
        @Override
        protected int getMigrationVersion() {
            return 1;
        }

        /**
         * The body is empty, so a migration call leaves all stored values untouched.
         */
        @Override
        protected void onMigrate(int last) {

        }

        /**
         * Each pref pairs a storage key with a default; that default is what getDefaultValue
         * yields and what resolveValue returns while flags are disabled. Keys must stay exactly as
         * written, including their spelling, or previously stored values stop being found.
         */
        BooleanPref nativeAdPriorityEnable = new BooleanPref("native_ad_priority_enable", false);
        BooleanPref showArticleWebTypeEnable = new BooleanPref("show_article_web_type_enable", false);
        BooleanPref interstitialAdPriorityEnable = new BooleanPref("interstitial_ad_priority_enable", false);
        BooleanPref useHttp = new BooleanPref("use_http", false);
        BooleanPref alwaysShowLoginPopup = new BooleanPref("always_show_login_popup", false);
        BooleanPref alwaysGetAppSettings = new BooleanPref("alwasy_get_app_settings", false);
        BooleanPref alwaysSendHttpSample = new BooleanPref("always_send_http_sample", false);
        BooleanPref fixOkhttpProxy = new BooleanPref("fix_okhttp_proxy", false);
        BooleanPref applyMdDesignOnTablayout = new BooleanPref("apply_md_design_on_tablayout", false);
        BooleanPref alwaysShowTabTip = new BooleanPref("always_show_tab_tip", false);
        BooleanPref alwaysShowBottomRefreshTabTip = new BooleanPref("always_show_bottom_refresh_tab_tip", false);
        BooleanPref alwaysJumpToComment = new BooleanPref("always_jump_to_comment", false);
        BooleanPref alwaysShowPullToRefreshGuide = new BooleanPref("always_show_pull_to_refresh_guide", false);
        BooleanPref addShareDestination = new BooleanPref("add_share_destination", false);
        BooleanPref showVideoErrorContent = new BooleanPref("show_video_error_content", false);
        BooleanPref useIjkMediaplayer = new BooleanPref("use_ijk_mediaplayer", false);
        BooleanPref showMediaplayerUsed = new BooleanPref("show_mediaplayer_used", false);
        BooleanPref testAppActiveEvent = new BooleanPref("test_app_active_event", false);
        BooleanPref testLocalPushEnableLocalTime = new BooleanPref("test_local_push_enable_local_time", false);
        BooleanPref doNotBindAd = new BooleanPref("do_not_bind_ad", false);
        BooleanPref showTwoLineRelativeNews = new BooleanPref("show_two_line_relative_news", false);
        BooleanPref renderViewType = new BooleanPref("render_view_type", false);
        BooleanPref useAsyncMediaplayer = new BooleanPref("use_async_mediaplayer", false);
        BooleanPref showVideoBitrateLayout = new BooleanPref("show_video_bitrate_layout", false);
        BooleanPref showAddToDebug = new BooleanPref("show_add_to_debug", false);
        BooleanPref adSetHbProviderDebugMode = new BooleanPref("key_ad_set_hb_provider_deubg_mode", false);
        /**
         * Default 0, so getMediaplayerType returns 0 whenever the flag service is disabled.
         */
        IntPref mediaplayerType = new IntPref("mediaplayer_type", 0);
        BooleanPref mediaplayerSwitch = new BooleanPref("mediaplayer_switch", false);
        BooleanPref degreeYoutubeLeech = new BooleanPref("degree_youtube_leech", false);
        BooleanPref enableAsyncPreload = new BooleanPref("enable_Async_preload", false);
        BooleanPref enableX2c = new BooleanPref("enable_x2c", false);
        @Deprecated
        BooleanPref shouldGoMainInPushDetail = new BooleanPref("should_go_main_in_push_detail", false);
        /**
         * These IntPrefs default to -1, which getPushDetailBackStrategy and getNetSdkType return
         * while flags are disabled.
         */
        IntPref pushDetailBackStrategy = new IntPref("push_detail_back_strategy", -1);
        IntPref imageLoaderType = new IntPref("image_loader_type", -1);
        IntPref netSdkType = new IntPref("net_sdk_type", -1);

        IntPref adStyle = new IntPref("ad_style", 0);
        IntPref adSubstyle = new IntPref("ad_substyle", 0);
        IntPref v38Style = new IntPref("v38_style", 0);
        BooleanPref http1Only = new BooleanPref("http1_only", false);
        BooleanPref showAdProviderId = new BooleanPref("show_ad_provider_id", false);
        BooleanPref ugcChallengeDebug = new BooleanPref("key_ugc_challenge_deubg", false);
        BooleanPref useVeUrlInChina = new BooleanPref("key_use_ve_url_in_china", false);
        BooleanPref ugcTestEffectDebug = new BooleanPref("key_ugc_test_effect_deubg", false);
        BooleanPref ugcDisableImgCompress = new BooleanPref("key_ugc_disable_img_compress", false);
        @Deprecated
        BooleanPref useAppLogV3 = new BooleanPref("use_app_log_v3", true);
        IntPref blockThreshold = new IntPref("block_threshold", 500);

        /**
         * Public prefs can be read and set from outside this package; the package-private ones
         * above are reachable only within it.
         */
        public BooleanPref enableSwipeToNext = new BooleanPref("enable_swipe_to_next", false);
        public BooleanPref swipeToRelated = new BooleanPref("swipe_to_related", false);

        public BooleanPref alwaysShowBuzzIntro = new BooleanPref("key_always_show_buzz_intro", false);
        public BooleanPref useInvitationStyle = new BooleanPref("key_use_invitation_style", false);
        public BooleanPref buzzAlwaysSelectLanguage = new BooleanPref("key_buzz_always_select_language", false);
        public BooleanPref showDebugConsole = new BooleanPref("key_show_debug_console", false);
        public BooleanPref disableAppLogEncryption = new BooleanPref("key_disable_app_log_encryption", false);
        public BooleanPref alwaysLoginAsNewUser = new BooleanPref("key_always_login_as_new_user", false);
        public BooleanPref useNewLoginStyle = new BooleanPref("key_use_new_login_style", false);
        public BooleanPref aggressivePreload = new BooleanPref("key_aggressive_preload", false);
        public BooleanPref immersiveDebugEnable = new BooleanPref("key_immersive_debug_enable", false);
        public BooleanPref useVideoDataLoader = new BooleanPref("key_use_video_data_loader", false);
        public BooleanPref imageLoaderUseTtnet = new BooleanPref("image_loader_use_ttnet", false);
        public BooleanPref ttvideoUseTtnet = new BooleanPref("ttvideo_use_ttnet", false);
        public BooleanPref enableVideoPreload = new BooleanPref("key_enable_video_preload", false);
        /**
         * String prefs default to empty unless set; getLongitude and getLatitude return whatever
         * is stored here.
         */
        public StringPref longitude = new StringPref("key_longitude", "");
        public StringPref latitude = new StringPref("key_latitude", "");
        public StringPref chosenCity = new StringPref("key_choose_city", "");
        public StringPref chosenLanguage = new StringPref("key_choose_language", "");
        public StringPref chosenTier = new StringPref("key_choose_tier", "");
        public StringPref chosenState = new StringPref("key_choose_state", "");
        /**
         * Uses the same key "key_choose_city" as chosenCity, so both fields read and write one
         * stored entry and a write through either is seen by the other.
         */
        public StringPref chosenCityAlt = new StringPref("key_choose_city", "");

        public BooleanPref enableImageViewDebug = new BooleanPref("enable_image_view_debug", false);
        /**
         * Defaults to true, unlike its neighbours.
         */
        public BooleanPref enableImageViewReuse = new BooleanPref("enable_image_view_reuse", true);
        public BooleanPref useOldUgcTools = new BooleanPref("use_old_ugc_tools", false);
        public BooleanPref useQuickUpload = new BooleanPref("use_quick_upload", false);
        public IntPref nearbyStyle = new IntPref("nearby_style", -1);

        public BooleanPref useVideoModel = new BooleanPref("key_use_video_model", false);
        public BooleanPref immersiveEnableNewCard = new BooleanPref("immersive_enable_new_card", false);

        public BooleanPref useSearchResultH5Online =
                new BooleanPref("key_use_search_result_h5_online", false);
        public BooleanPref useSearchResultH5Local =
                new BooleanPref("key_use_search_result_h5_local", false);
        public BooleanPref searchResultUseH5 = new BooleanPref("key_search_result_use_h5", false);

        public BooleanPref enableMultiLanguage =
                new BooleanPref("enable_multi_language", false);

    }

    // DebugPrefs is an inner class, so each instance is tied to this SettingsServiceImpl; every
    // getter reads through this one field.
    public DebugPrefs debugPrefs = new DebugPrefs();

    public SettingsServiceImpl() {

    }

    @Override
    public String getLongitude() {
        // Bypasses resolveValue, so a stored longitude is returned even when the flag service is
        // disabled.
        return debugPrefs.longitude.getValue();
    }

    @Override
    public String getLatitude() {
        return debugPrefs.latitude.getValue();
    }

    // Returns the stored value only when the feature flag service is enabled, otherwise the default.
    private <T> T resolveValue(PrefStore.Pref<T> value) {
        // The service is looked up on every call, so toggling it takes effect on the next getter
        // call without rebuilding this object. For example, with "use_http" stored as true but the
        // service disabled, isUseHttp returns false, the pref's default.
        if (ServiceManager.getService(IFeatureFlagService.class).isEnabled()) {
            return value.getValue();
        }
        return value.getDefaultValue();
    }

    @Override
    public boolean isNativeAdPriorityEnabled() {
        // Gated by resolveValue; the generic result is auto-unboxed to the primitive return type.
        return resolveValue(debugPrefs.nativeAdPriorityEnable);
    }

    @Override
    public boolean isInterstitialAdPriorityEnabled() {
        return resolveValue(debugPrefs.interstitialAdPriorityEnable);
    }

    @Override
    public boolean isUseHttp() {
        return resolveValue(debugPrefs.useHttp);
    }

    @Override
    public boolean isAlwaysGetAppSettings() {
        // Reads the key "alwasy_get_app_settings" through the gate; a disabled flag service makes
        // this false regardless of what is stored.
        return resolveValue(debugPrefs.alwaysGetAppSettings);
    }

    @Override
    public boolean isAlwaysSendHttpSample() {
        return resolveValue(debugPrefs.alwaysSendHttpSample);
    }

    @Override
    public boolean isAlwaysShowTabTip() {
        return resolveValue(debugPrefs.alwaysShowTabTip);
    }

    @Override
    public boolean isAlwaysShowBottomRefreshTabTip() {
        return resolveValue(debugPrefs.alwaysShowBottomRefreshTabTip);
    }

    @Override
    public boolean isAlwaysJumpToComment() {
        return resolveValue(debugPrefs.alwaysJumpToComment);
    }

    @Override
    public boolean isShowVideoErrorContent() {
        return resolveValue(debugPrefs.showVideoErrorContent);
    }

    @Override
    public boolean isAlwaysShowPullToRefreshGuide() {
        return resolveValue(debugPrefs.alwaysShowPullToRefreshGuide);
    }

    @Override
    public boolean isUseAsyncMediaplayer() {
        return resolveValue(debugPrefs.useAsyncMediaplayer);
    }

    @Override
    public boolean isRenderViewType() {
        return resolveValue(debugPrefs.renderViewType);
    }

    @Override
    public boolean isTestAppActiveEvent() {
        return resolveValue(debugPrefs.testAppActiveEvent);
    }

    @Override
    public boolean isTestLocalPushEnableLocalTime() {
        return resolveValue(debugPrefs.testLocalPushEnableLocalTime);
    }

    @Override
    public boolean isShowTwoLineRelativeNews() {
        return resolveValue(debugPrefs.showTwoLineRelativeNews);
    }

    @Override
    public int getPushDetailBackStrategy() {
        // With the flag service disabled this returns -1, the pref's default, rather than any
        // stored strategy.
        return resolveValue(debugPrefs.pushDetailBackStrategy);
    }

    @Override
    public boolean isUgcDisableImgCompress() {
        return resolveValue(debugPrefs.ugcDisableImgCompress);
    }

    @Override
    public int getMediaplayerType() {
        // Returns the stored player type only while flags are enabled; otherwise 0.
        return resolveValue(debugPrefs.mediaplayerType);
    }

    @Override
    public boolean isMediaplayerSwitch() {
        return resolveValue(debugPrefs.mediaplayerSwitch);
    }

    @Override
    public boolean isDegreeYoutubeLeech() {
        return resolveValue(debugPrefs.degreeYoutubeLeech);
    }

    @Override
    public int getNetSdkType() {
        // Disabled flags yield -1 here, so callers must handle that value as well as any stored
        // one.
        return resolveValue(debugPrefs.netSdkType);
    }

    @Override
    public int getAdStyle() {
        // Falls back to the default 0 while the flag service is disabled.
        return resolveValue(debugPrefs.adStyle);
    }

    @Override
    public boolean isHttp1Only() {
        // Gated like the others; "http1_only" defaults to false.
        return resolveValue(debugPrefs.http1Only);
    }

    @Override
    public boolean isShowAdProviderId() {
        // From here on the getters read stored values directly, skipping the IFeatureFlagService
        // check, so a stored true is honoured even when flags are disabled.
        return debugPrefs.showAdProviderId.getValue();
    }

    @Override
    public boolean isAlwaysLoginAsNewUser() {
        // Also backs shouldMarkAccountRefresh, so changing this getter changes both answers.
        return debugPrefs.alwaysLoginAsNewUser.getValue();
    }

    @Override
    public boolean isEnableVideoPreload() {
        // Ungated: returns whatever "key_enable_video_preload" holds, default false.
        return debugPrefs.enableVideoPreload.getValue();
    }

    @Override
    public boolean isUseVideoDataLoader() {
        return debugPrefs.useVideoDataLoader.getValue();
    }

    @Override
    public boolean isEnableImageViewDebug() {
        return debugPrefs.enableImageViewDebug.getValue();
    }

    @Override
    public boolean isUseVideoModel() {
        // Ungated like the getters above it.
        return debugPrefs.useVideoModel.getValue();
    }

    /** The debug switch that signs every user in as a new one also marks each refreshed account. */
    @Override
    public boolean shouldMarkAccountRefresh() {
        // Inherits the direct, ungated read of "key_always_login_as_new_user".
        return isAlwaysLoginAsNewUser();
    }
}
