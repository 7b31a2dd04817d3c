/*
 * Holds home-screen and autoplay settings in two forms: plain fields read once from the
 * "home_show_init_config" SharedPreferences file, and typed Pref wrappers that are read and
 * written on demand. The constructor loads the plain fields only after InitStatus reports that
 * initialization is done, and it then moves legacy autoplay choices out of the "app_setting" file.
 * Server values arrive through updateSettings, which writes autoplay defaults, the bottom-tab
 * config and related values in one bulk edit. The user's own choices live in separate "user pref"
 * keys that hold -1 while unset, so each getter falls back to the server default. applyTo copies
 * the plain fields into AppData, and migrateFromAppData copies the other way and writes them back
 * to the file.
 */
package com.ss.android.buzz.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bytedance.i18n.business.framework.init.service.InitSettings;
import com.bytedance.i18n.business.framework.init.service.InitStatus;
import com.bytedance.i18n.business.framework.init.service.TabConfig;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.app.core.settings.SettingsCleaner;
import com.ss.android.article.mynews.br.R;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.imageloader.base.callback.DrawableCallback;
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo;
import com.ss.android.framework.prefs.PrefStore;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.prefs.EditorUtils;

import java.util.concurrent.TimeUnit;

public class HomeShowSettings extends PrefStore implements InitSettings {
    /**
     * Loaded from "sp_key_last_read" at construction; saveLastRead writes only to storage, so
     * getLastRead keeps returning the value read at load time.
     */
    public String lastRead = "";
    public String searchButtonVersion;
    public Long searchTrendingSwitchInterval;
    /**
     * Read from "use_980_jp_ui_style" at load; saveUse980JpUiStyle writes only to storage and
     * leaves this field unchanged.
     */
    public boolean use980JpUiStyle;
    public boolean didClickVideoTab = false;
    public boolean videoTabTipsSwitch = false;
    public boolean didShowVideoTabTip = false;
    public int maxGuideCount = 1;
    public String videoTabTipsText = "";
    public float videoTabTipsDuration = 5.0f;
    public boolean didShowPullToRefreshGuide = false;
    public boolean pullToRefreshGuideEnable = true;
    /**
     * Per-instance guard for migrateFromAppData, so one instance bumps the stored introduction
     * count at most once.
     */
    private boolean introductionShown;
    public int showIntroductionCount = 0;
    public int pullToRefreshGuideLaunchTimes = 2;
    public int pullToRefreshGuideAnimationRepeatTimes = 2;
    public int pullToRefreshGuideStyle = 1;
    public int categoryTipInterval = 300;
    /**
     * 3 minutes, which is 180000 ms. This value lasts only while loadHomeShowConfig has not run,
     * because the load replaces it with the stored value or 0.
     */
    public int categoryRefreshInterval = ((int) TimeUnit.MINUTES.toMillis(3));
    public int lastReadRefresh = 1;
    public int gifClickToDetail = 1;
    public boolean showVideoShareCount = true;
    public boolean showUndigForListVideo = true;
    public boolean showCommentForListVideo = true;
    public boolean videoListTitleRobot = false;
    public int fontSizePref = 0;
    /**
     * The Pref fields below are typed entries under the given keys with the given defaults,
     * accessed through the PrefStore base rather than through the plain-field snapshot.
     */
    public StringPref categoryRefreshInvoke = new StringPref("category_auto_refresh_invoke", "");
    public BooleanPref enableLeavingTriggerCategoryRefresh = new BooleanPref("enable_leaving_trigger_category_refresh", false);
    public StringPref bottomTabBdSavedIcon = new StringPref("bottom_tab_bd_saved_icon", "");
    /**
     * Stores a TabConfig serialized with Gson, or null when none has been received. The anonymous
     * TypeToken subclass keeps the generic type, and Lazy delays building it until it is first
     * needed.
     */
    public GsonPref<TabConfig> bottomTabBd = new GsonPref<>("bottom_tab_bd", null, new Lazy<TypeToken<TabConfig>>() {
        @Override
        protected TypeToken<TabConfig> create() {
            return new TypeToken<TabConfig>() {};
        }
    });
    public IntPref notificationAlertType = new IntPref("notification_alert_type", Integer.valueOf(0));
    public IntPref secondsToDelayRecycleVideoForFirstInstall = new IntPref("seconds_to_delay_recycle_video_for_first_install", Integer.valueOf(7));
    public IntPref rdColdLaunchSceneReportCount = new IntPref("rd_cold_launch_scene_report_count", Integer.valueOf(0));
    protected BooleanPref enableFeedAutoplayNextVideo = new BooleanPref("enable_feed_autoplay_next_video", false);
    /**
     * Holds the user's own choice for autoplaying the next video, and -1 means the user has not
     * chosen. getAutoPlayNextVideoPref then falls back to feedAutoplayNextVideo, the server
     * default written by updateSettings.
     */
    public IntPref userPrefFeedAutoplayNextVideo = new IntPref("user_pref_feed_autoplay_next_video", Integer.valueOf(-1));
    public IntPref feedAutoplayNextVideo = new IntPref("feed_autoplay_next_video", Integer.valueOf(-1));
    /**
     * Tri-state overrides held only in memory: -1 means none, 1 means true and 0 means false. The
     * setters below assign only 1 or 0.
     */
    public int autoPlayOverride = -1;
    public int autoPlayNextOverride = -1;
    /**
     * A stored 1 means the default setting is mute; isDefaultSettingMute and getAutoPlayOverride
     * both compare against 1.
     */
    public IntPref defaultSettingMute = new IntPref("default_setting_mute", Integer.valueOf(1));
    public IntPref gifAutoplayFeedDefault = new IntPref("gif_autoplay_feed_default_pref", Integer.valueOf(1));
    public IntPref gifAutoplayDefault = new IntPref("gif_autoplay_default_pref", Integer.valueOf(1));
    /**
     * The two user-pref entries use -1 as "unset", so a user choice of 0, 1 or 2 overrides the
     * matching server default in the autoplay getters.
     */
    public IntPref gifAutoplayUserPref = new IntPref("gif_autoplay_user_pref", Integer.valueOf(-1));
    public IntPref videoAutoplayDefault = new IntPref("video_autoplay_default_pref", Integer.valueOf(2));
    public IntPref videoAutoplayUserPref = new IntPref("video_autoplay_user_pref", Integer.valueOf(-1));
    public BooleanPref gifAutoplaySettings = new BooleanPref("gif_autoplay_settings", false);

    /**
     * Writes through its own editor instead of the bulk editor, so this value is saved even though
     * it is written inside the bulk action of updateSettings.
     */
    void saveUse980JpUiStyle(boolean enabled) {
        SharedPreferences.Editor edit = ArticleApplication.getInst().getSharedPreferences("home_show_init_config", Context.MODE_PRIVATE).edit();
        edit.putBoolean("use_980_jp_ui_style", enabled);
        EditorUtils.save(edit);
    }

    @Override
    public void applyTo(Object appData) {
        // Casts without a check, so an argument that is not AppData throws ClassCastException.
        applyTo((AppData) appData);
    }

    /**
     * Copies only the plain-field snapshot. lastRead and the list-video flags stay here, and
     * fontSizePref goes through the AppData setter instead of direct assignment.
     */
    public void applyTo(AppData appData) {
        appData.searchButtonVersion = this.searchButtonVersion;
        appData.searchTrendingSwitchInterval = this.searchTrendingSwitchInterval;
        appData.didClickVideoTab = this.didClickVideoTab;
        appData.videoTabTipsSwitch = this.videoTabTipsSwitch;
        appData.maxGuideCount = this.maxGuideCount;
        appData.videoTabTipsText = this.videoTabTipsText;
        appData.didShowVideoTabTip = this.didShowVideoTabTip;
        appData.videoTabTipsDuration = this.videoTabTipsDuration;
        appData.didShowPullToRefreshGuide = this.didShowPullToRefreshGuide;
        appData.pullToRefreshGuideEnable = this.pullToRefreshGuideEnable;
        appData.showIntroductionCount = this.showIntroductionCount;
        appData.pullToRefreshGuideLaunchTimes = this.pullToRefreshGuideLaunchTimes;
        appData.categoryTipInterval = this.categoryTipInterval;
        appData.categoryRefreshInterval = this.categoryRefreshInterval;
        appData.lastReadRefresh = this.lastReadRefresh;
        appData.gifClickToDetail = this.gifClickToDetail;
        appData.pullToRefreshGuideAnimationRepeatTimes = this.pullToRefreshGuideAnimationRepeatTimes;
        appData.pullToRefreshGuideStyle = this.pullToRefreshGuideStyle;
        appData.setFontSizePref(this.fontSizePref);
        appData.use980JpUiStyle = this.use980JpUiStyle;
    }

    @Override
    public void updateSettings(Object appSettings) {
        updateSettings((AppSettings) appSettings);
    }

    public void updateSettings(final AppSettings appSettings) {
        // All setXInBulk calls share one BulkEditor. A null appSettings writes nothing and leaves
        // every stored value as it was.
        bulk(new BulkEditAction() {
            @Override
            public void run(BulkEditor bulkEditor) {
                if (appSettings != null) {
                    HomeShowSettings.this.gifAutoplayDefault.setIntValueInBulk(Integer.valueOf(appSettings.gifAutoPlayAppPref), bulkEditor);
                    HomeShowSettings.this.videoAutoplayDefault.setIntValueInBulk(Integer.valueOf(appSettings.videoAutoPlayAppPref), bulkEditor);
                    HomeShowSettings.this.gifAutoplayFeedDefault.setIntValueInBulk(Integer.valueOf(appSettings.mainFeedGifAutoPlayAppPref), bulkEditor);
                    HomeShowSettings.this.gifAutoplaySettings.setBooleanValueInBulk(appSettings.showGifAutoPlaySetting, bulkEditor);
                    HomeShowSettings.this.enableFeedAutoplayNextVideo.setBooleanValueInBulk(Boolean.valueOf(appSettings.enableAutoPlayNextVideoFeature), bulkEditor);
                    HomeShowSettings.this.feedAutoplayNextVideo.setIntValueInBulk(Integer.valueOf(appSettings.autoPlayNextVideoAppPref), bulkEditor);
                    HomeShowSettings.this.enableLeavingTriggerCategoryRefresh.setBooleanValueInBulk(appSettings.enableLeavingTimeTriggerCategoryRefresh, bulkEditor);
                    HomeShowSettings.this.secondsToDelayRecycleVideoForFirstInstall.setIntValueInBulk(appSettings.secondsToDelayRecycleVideoForFirstInstall, bulkEditor);
                    // A null categoryRefreshInvoke keeps the previously stored string instead of
                    // clearing it, and a null bottomTabBD likewise leaves the stored tab config
                    // untouched.
                    if (appSettings.categoryRefreshInvoke != null) {
                        HomeShowSettings.this.categoryRefreshInvoke.setStringValueInBulk(appSettings.categoryRefreshInvoke, bulkEditor);
                    }
                    final TabConfig bottomTabBD = appSettings.bottomTabBD;
                    if (bottomTabBD != null) {
                        HomeShowSettings.this.bottomTabBd.setValueInBulk(bottomTabBD, bulkEditor);
                        final String iconUrl = bottomTabBD.tabIcon;
                        // Download the new tab icon and remember it only once it has loaded
                        if (bottomTabBD.isValid() && !TextUtils.equals(HomeShowSettings.this.bottomTabBdSavedIcon.getStringValue(), iconUrl)) {
                            // The request runs asynchronously, and the URL is stored with
                            // setStringValue outside the bulk editor only when the image is ready.
                            // A failed load leaves the old saved icon, so a later update with the
                            // same URL tries again, while an update whose URL already matches the
                            // saved one skips the download.
                            ImageLoaderServiceManager.getDefaultLoader().with(HomeShowSettings.this.mContext).asDrawable().load(iconUrl)
                                    .placeholder(R.drawable.default_simple_image_holder_listpage)
                                    .listener(new DrawableCallback() {
                                @Override
                                public void onResourceReady(Drawable drawable, boolean isPreview, ImageRequestInfo imageRequestInfo) {
                                    HomeShowSettings.this.bottomTabBdSavedIcon.setStringValue(iconUrl);
                                }

                                @Override
                                public void onLoadStarted(Drawable drawable) {
                                }

                                @Override
                                public void onLoadFailed(boolean isPreview, ImageRequestInfo imageRequestInfo) {
                                }
                            }).submit();
                        }
                    }
                    // Values that are not objects are written even when they equal what is stored.
                    // Only the string and TabConfig fields above are guarded against null.
                    HomeShowSettings.this.notificationAlertType.setIntValueInBulk(appSettings.mNotificationAlertType, bulkEditor);
                    HomeShowSettings.this.saveUse980JpUiStyle(appSettings.use980JPUIStyle);
                }
            }
        });
    }

    public HomeShowSettings() {
        // If the service is not yet initialized, the plain fields keep their initializers until
        // another instance loads them.
        if (ServiceManager.getServiceOrNull(InitStatus.class).isInitialized()) {
            loadHomeShowConfig();
        }
    }

    private String searchButtonVersionDefault() {
        // Returns "none" when any one of the three search-hiding flags is set, and "default"
        // otherwise. Both loadHomeShowConfig and migrateFromAppData use it as the fallback for
        // "search_button_version".
        return (ServiceManager.getServiceOrNull(FeatureFlagService.class).hidesSearchButton() || ServiceManager.getServiceOrNull(FeatureFlagService.class).hidesSearchEntry() || ServiceManager.getServiceOrNull(FeatureFlagService.class).hidesSearchBar()) ? "none" : "default";
    }

    private Long defaultSearchTrendingInterval() {
        // The fallback for "search_trending_switch_interval", shared by the load and by
        // migrateFromAppData so that both pass the same default for this key.
        return Long.valueOf(4000);
    }

    /**
     * The fallbacks match the field initializers, except categoryRefreshInterval (0 here) and
     * showVideoShareCount (false here).
     */
    private void loadHomeShowConfig() {
        SharedPreferences sharedPreferences = ArticleApplication.getInst().getSharedPreferences("home_show_init_config", Context.MODE_PRIVATE);
        this.lastRead = sharedPreferences.getString("sp_key_last_read", "");
        this.searchButtonVersion = sharedPreferences.getString("search_button_version", searchButtonVersionDefault());
        this.searchTrendingSwitchInterval = Long.valueOf(sharedPreferences.getLong("search_trending_switch_interval", defaultSearchTrendingInterval().longValue()));
        this.didClickVideoTab = sharedPreferences.getBoolean("did_click_video_tab", false);
        this.videoTabTipsSwitch = sharedPreferences.getBoolean("video_tab_tips_switch", false);
        this.maxGuideCount = sharedPreferences.getInt("max_guide_count", 1);
        this.videoTabTipsText = sharedPreferences.getString("video_tab_tips_text", "");
        this.didShowVideoTabTip = sharedPreferences.getBoolean("did_show_video_tab_tip", false);
        this.videoTabTipsDuration = sharedPreferences.getFloat("video_tab_tips_duration", 5.0f);
        this.didShowPullToRefreshGuide = sharedPreferences.getBoolean("did_show_pull_to_refresh_guide", false);
        this.pullToRefreshGuideEnable = sharedPreferences.getBoolean("pull_to_refresh_guide_enable", true);
        this.showIntroductionCount = sharedPreferences.getInt("show_introduction_count", 0);
        this.pullToRefreshGuideLaunchTimes = sharedPreferences.getInt("pull_to_refresh_guide_launch_times", 2);
        this.categoryTipInterval = sharedPreferences.getInt("category_tip_interval", 300);
        this.categoryRefreshInterval = sharedPreferences.getInt("category_refresh_interval", 0);
        this.lastReadRefresh = sharedPreferences.getInt("last_read_refresh", 1);
        this.gifClickToDetail = sharedPreferences.getInt("gif_click_to_detail", 1);
        this.showVideoShareCount = sharedPreferences.getBoolean("show_video_share_count", false);
        this.showUndigForListVideo = sharedPreferences.getBoolean("show_undig_for_list_video", true);
        this.showCommentForListVideo = sharedPreferences.getBoolean("show_comment_for_list_video", true);
        this.videoListTitleRobot = sharedPreferences.getBoolean("video_list_title_robot", false);
        this.pullToRefreshGuideAnimationRepeatTimes = sharedPreferences.getInt("pull_to_refresh_guide_animation_repeat_times", 2);
        this.pullToRefreshGuideStyle = sharedPreferences.getInt("pull_to_refresh_guide_style", 1);
        this.fontSizePref = sharedPreferences.getInt("font_size_pref", 0);
        this.use980JpUiStyle = sharedPreferences.getBoolean("use_980_jp_ui_style", false);
        this.rdColdLaunchSceneReportCount.getIntValue();
        // Runs on every load. Once the legacy keys are removed, each migrateIntPref call finds the
        // -1 sentinel and nothing is applied.
        migrateAppSettings();
    }

    // Moves the user's autoplay choices out of the legacy "app_setting" file
    private void migrateAppSettings() {
        Context context = this.mContext;
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        if (edit != null) {
            // The result of each call is stored first, and the third call is the left operand of
            // ||. This way all three migrations always run instead of being cut short once one of
            // them succeeds.
            boolean gifMigrated = migrateIntPref(sharedPreferences, edit, this.gifAutoplayUserPref, "gif_autoplay_user_pref", -1);
            boolean videoMigrated = migrateIntPref(sharedPreferences, edit, this.videoAutoplayUserPref, "video_autoplay_user_pref", -1);
            if (migrateIntPref(sharedPreferences, edit, this.userPrefFeedAutoplayNextVideo, "user_pref_feed_autoplay_next_video", -1) || videoMigrated || gifMigrated) {
                // apply runs once and only if at least one legacy key was copied, so the removals
                // of all moved keys are committed together.
                edit.apply();
            }
        }
    }

    /**
     * Copies one legacy int into intPref and queues removal of its old key. The sentinel serves
     * both as the getInt fallback and as "nothing to move", so a stored -1 counts as absent. For
     * example, a legacy value of 2 sets intPref to 2, queues remove(key) and returns true. The
     * caller must apply the editor.
     */
    private boolean migrateIntPref(SharedPreferences preferences, SharedPreferences.Editor editor, IntPref intPref, String key, int sentinel) {
        if (editor == null) {
            return false;
        }
        int storedValue = preferences.getInt(key, sentinel);
        if (storedValue == sentinel) {
            return false;
        }
        // The new value is written before the removal is queued, and the removal takes effect only
        // when the caller applies the editor.
        intPref.setIntValue(Integer.valueOf(storedValue));
        editor.remove(key);
        return true;
    }

    @Override
    protected void onMigrate(int fromVersion) {
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    /**
     * Returns the same file name that this class uses for its direct SharedPreferences reads and
     * writes.
     */
    @Override
    protected String getPrefName() {
        return "home_show_init_config";
    }

    /**
     * Pulls most snapshot fields from AppData and then writes each one with the same fallback that
     * loadHomeShowConfig uses for its key. The four list-video flags are not read from AppData, so
     * their current field values are what gets written.
     */
    @Override
    public void migrateFromAppData() {
        AppData appData = AppData.getInstance();
        this.searchButtonVersion = appData.getSearchButtonVersion();
        this.searchTrendingSwitchInterval = appData.getSearchTrendingSwitchInterval();
        this.didClickVideoTab = appData.didClickVideoTab;
        this.videoTabTipsSwitch = appData.videoTabTipsSwitch;
        this.maxGuideCount = appData.getMaxGuideCount();
        this.videoTabTipsText = appData.getVideoTabTipsText();
        this.didShowVideoTabTip = appData.didShowVideoTabTip;
        this.videoTabTipsDuration = appData.getVideoTabTipsDuration();
        this.didShowPullToRefreshGuide = appData.didShowPullToRefreshGuide;
        this.pullToRefreshGuideEnable = appData.pullToRefreshGuideEnable;
        this.showIntroductionCount = appData.getShowIntroductionCount();
        this.pullToRefreshGuideLaunchTimes = appData.pullToRefreshGuideLaunchTimes;
        this.categoryTipInterval = appData.categoryTipInterval;
        this.categoryRefreshInterval = appData.categoryRefreshInterval;
        this.lastReadRefresh = appData.lastReadRefresh;
        this.gifClickToDetail = appData.gifClickToDetail;
        this.pullToRefreshGuideAnimationRepeatTimes = appData.pullToRefreshGuideAnimationRepeatTimes;
        this.pullToRefreshGuideStyle = appData.pullToRefreshGuideStyle;
        this.fontSizePref = appData.getFontSizePref();
        SharedPreferences.Editor edit = ArticleApplication.getInst().getSharedPreferences("home_show_init_config", Context.MODE_PRIVATE).edit();
        SettingsCleaner.putStringIfChanged(edit, "search_button_version", this.searchButtonVersion, searchButtonVersionDefault());
        SettingsCleaner.putLongIfChanged(edit, "search_trending_switch_interval", this.searchTrendingSwitchInterval.longValue(), defaultSearchTrendingInterval().longValue());
        SettingsCleaner.putBooleanIfChanged(edit, "did_click_video_tab", this.didClickVideoTab, false);
        SettingsCleaner.putBooleanIfChanged(edit, "video_tab_tips_switch", this.videoTabTipsSwitch, false);
        SettingsCleaner.putIntIfChanged(edit, "max_guide_count", this.maxGuideCount, 1);
        SettingsCleaner.putStringIfChanged(edit, "video_tab_tips_text", this.videoTabTipsText, "");
        SettingsCleaner.putBooleanIfChanged(edit, "did_show_video_tab_tip", this.didShowVideoTabTip, false);
        SettingsCleaner.putFloatIfChanged(edit, "video_tab_tips_duration", this.videoTabTipsDuration, 5.0f);
        SettingsCleaner.putBooleanIfChanged(edit, "did_show_pull_to_refresh_guide", this.didShowPullToRefreshGuide, false);
        SettingsCleaner.putBooleanIfChanged(edit, "pull_to_refresh_guide_enable", this.pullToRefreshGuideEnable, true);
        SettingsCleaner.putIntIfChanged(edit, "pull_to_refresh_guide_launch_times", this.pullToRefreshGuideLaunchTimes, 2);
        SettingsCleaner.putIntIfChanged(edit, "category_tip_interval", this.categoryTipInterval, 300);
        SettingsCleaner.putIntIfChanged(edit, "category_refresh_interval", this.categoryRefreshInterval, 0);
        SettingsCleaner.putIntIfChanged(edit, "last_read_refresh", this.lastReadRefresh, 1);
        SettingsCleaner.putIntIfChanged(edit, "gif_click_to_detail", this.gifClickToDetail, 1);
        SettingsCleaner.putBooleanIfChanged(edit, "show_video_share_count", this.showVideoShareCount, false);
        SettingsCleaner.putBooleanIfChanged(edit, "show_undig_for_list_video", this.showUndigForListVideo, true);
        SettingsCleaner.putBooleanIfChanged(edit, "show_comment_for_list_video", this.showCommentForListVideo, true);
        SettingsCleaner.putBooleanIfChanged(edit, "video_list_title_robot", this.videoListTitleRobot, false);
        SettingsCleaner.putIntIfChanged(edit, "pull_to_refresh_guide_animation_repeat_times", this.pullToRefreshGuideAnimationRepeatTimes, 2);
        SettingsCleaner.putIntIfChanged(edit, "pull_to_refresh_guide_style", this.pullToRefreshGuideStyle, 1);
        SettingsCleaner.putIntIfChanged(edit, "font_size_pref", this.fontSizePref, 0);
        // Bumps the stored introduction count once per instance. The upper bound keeps the +1 from
        // overflowing; for example, a count of 5 writes 6 and sets introductionShown, and later
        // calls on this instance write nothing. The in-memory showIntroductionCount is left
        // unchanged.
        if (!(this.introductionShown || this.showIntroductionCount >= Integer.MAX_VALUE - 1)) {
            this.introductionShown = true;
            edit.putInt("show_introduction_count", this.showIntroductionCount + 1);
        }
        // Removes the key "feed_refresh_tip_display" from this file in the same edit.
        edit.remove("feed_refresh_tip_display");
        // apply writes asynchronously, so the file may not reflect these values until the write
        // completes.
        edit.apply();
    }

    @Override
    public void increaseIntroductionCount() {
        // Uses the same guard as migrateFromAppData but updates neither introductionShown nor the
        // field. Repeated calls on one instance therefore write the same number, the loaded count
        // plus one.
        if (!(this.introductionShown || this.showIntroductionCount >= Integer.MAX_VALUE - 1)) {
            SharedPreferences.Editor edit = ArticleApplication.getInst().getSharedPreferences("home_show_init_config", Context.MODE_PRIVATE).edit();
            edit.putInt("show_introduction_count", this.showIntroductionCount + 1);
            edit.apply();
        }
    }

    @Override
    public int getFontSizePref() {
        return this.fontSizePref;
    }

    @Override
    public void saveLastRead(String json) {
        // Updates storage only, so lastRead in memory changes on the next load, not now.
        SharedPreferences.Editor edit = ArticleApplication.getInst().getSharedPreferences("home_show_init_config", Context.MODE_PRIVATE).edit();
        edit.putString("sp_key_last_read", json);
        EditorUtils.save(edit);
    }

    @Override
    public String getLastRead() {
        return this.lastRead;
    }

    @Override
    public StringPref getCategoryRefreshInvoke() {
        return this.categoryRefreshInvoke;
    }

    @Override
    public BooleanPref getEnableLeavingTriggerCategoryRefresh() {
        return this.enableLeavingTriggerCategoryRefresh;
    }

    @Override
    public IntPref getSecondsToDelayRecycleVideoForFirstInstall() {
        return this.secondsToDelayRecycleVideoForFirstInstall;
    }

    @Override
    public int getAutoPlayNextVideoPref() {
        // A negative user value means unset. For example, a user value of -1 with a server default
        // of 1 returns 1, while a user value of 0 returns 0 whatever the server sent.
        int intValue = this.userPrefFeedAutoplayNextVideo.getIntValue();
        return intValue < 0 ? this.feedAutoplayNextVideo.getIntValue().intValue() : intValue;
    }

    @Override
    public boolean isAutoPlayNextVideoEnabled() {
        boolean enabled = false;
        if (!getEnableFeedAutoplayNextVideo().getBooleanValue()) {
            return false;
        }
        // The feature flag must be on first. After that, a preference of 2 disables autoplay-next,
        // 1 allows it only on WiFi, and any other value such as 0 allows it on every network; for
        // example, 1 on a mobile network returns false.
        if (getAutoPlayNextVideoPref() != 2 && (getAutoPlayNextVideoPref() != 1 || NetworkUtils.getNetworkType(this.mContext) == NetworkUtils.NetworkType.WIFI)) {
            enabled = true;
        }
        return enabled;
    }

    @Override
    public void setAutoPlayOverride(boolean muted) {
        // Stores 1 or 0 the same way updateAutoPlayOverride does; getAutoPlayOverride reads the
        // result.
        this.autoPlayOverride = muted ? 1 : 0;
    }

    @Override
    public void setAutoPlayNextOverride(boolean muted) {
        this.autoPlayNextOverride = muted ? 1 : 0;
    }

    /**
     * Tri-state: -1 means no override, so the caller's defaultValue is returned. 1 returns true,
     * and any other value returns false.
     */
    @Override
    public boolean getAutoPlayNextOverride(boolean defaultValue) {
        int override = this.autoPlayNextOverride;
        boolean muted = false;
        if (override == -1) {
            return defaultValue;
        }
        if (override == 1) {
            muted = true;
        }
        return muted;
    }

    @Override
    public BooleanPref getEnableFeedAutoplayNextVideo() {
        return this.enableFeedAutoplayNextVideo;
    }

    @Override
    public IntPref getUserPrefFeedAutoplayNextVideo() {
        return this.userPrefFeedAutoplayNextVideo;
    }

    @Override
    public void setDefaultSettingMute(boolean muted) {
        // Stored as 1 or 0, which matches the == 1 test in isDefaultSettingMute.
        this.defaultSettingMute.setIntValue(Integer.valueOf(muted ? 1 : 0));
    }

    @Override
    public boolean isGifAutoplaySettingsEnabled() {
        return this.gifAutoplaySettings.getBooleanValue();
    }

    @Override
    public void updateAutoPlayOverride(boolean muted) {
        this.autoPlayOverride = muted ? 1 : 0;
    }

    @Override
    public boolean isDefaultSettingMute() {
        return this.defaultSettingMute.getIntValue().intValue() == 1;
    }

    /**
     * An explicit override (1 or 0) always wins. With no override (-1), the result depends on
     * canAutoPlayVideo. If autoplay is allowed, it follows defaultSettingMute == 1 and ignores
     * defaultValue. If autoplay is not allowed, it returns the caller's defaultValue.
     */
    @Override
    public boolean getAutoPlayOverride(boolean defaultValue) {
        boolean canAutoPlay = canAutoPlayVideo();
        boolean muted = false;
        if (canAutoPlay) {
            int override = this.autoPlayOverride;
            if (override == -1) {
                if (this.defaultSettingMute.getIntValue().intValue() == 1) {
                    muted = true;
                }
                return muted;
            } else if (override == 1) {
                return true;
            } else {
                return false;
            }
        }
        // Reached only when canAutoPlayVideo is false.
        int override = this.autoPlayOverride;
        if (override != -1) {
            if (override == 1) {
                muted = true;
            }
            return muted;
        }
        return defaultValue;
    }

    @Override
    public boolean canAutoPlayVideo() {
        // A preference of 2 blocks autoplay, 1 blocks it off WiFi, and every other value allows
        // it. For example, an unset user value with a server default of 2 returns false on any
        // network.
        return (getVideoAutoplayPref() == 2 || (getVideoAutoplayPref() == 1 && NetworkUtils.getNetworkType(this.mContext) != NetworkUtils.NetworkType.WIFI)) ? false : true;
    }

    @Override
    public void setGifAutoplayUserPref(int i) {
        this.gifAutoplayUserPref.setIntValue(Integer.valueOf(i));
    }

    @Override
    public void setVideoAutoplayUserPref(int i) {
        this.videoAutoplayUserPref.setIntValue(Integer.valueOf(i));
    }

    @Override
    public int getVideoAutoplayUserPref() {
        return this.videoAutoplayUserPref.getIntValue();
    }

    @Override
    public int getVideoAutoplayPref() {
        // A negative user value falls back to the server default written by updateSettings;
        // otherwise the user's choice wins.
        int intValue = this.videoAutoplayUserPref.getIntValue();
        return intValue < 0 ? this.videoAutoplayDefault.getIntValue().intValue() : intValue;
    }

    @Override
    public int getGifAutoplayPref() {
        // The GIF getter here and the feed GIF getter below share one user pref but fall back to
        // different server defaults. A user choice therefore overrides both at once, while an
        // unset value can give the feed and other screens different results.
        int intValue = this.gifAutoplayUserPref.getIntValue();
        return intValue < 0 ? this.gifAutoplayDefault.getIntValue().intValue() : intValue;
    }

    @Override
    public int getFeedGifAutoplayPref() {
        int intValue = this.gifAutoplayUserPref.getIntValue();
        return intValue < 0 ? this.gifAutoplayFeedDefault.getIntValue().intValue() : intValue;
    }

    @Override
    public int getColdLaunchSceneReportCount() {
        return this.rdColdLaunchSceneReportCount.getIntValue();
    }

    @Override
    public void increaseColdLaunchSceneReportCount() {
        // Reads the stored count, which starts at 0 when never written, and writes it back plus
        // one.
        this.rdColdLaunchSceneReportCount.setIntValue(Integer.valueOf(this.rdColdLaunchSceneReportCount.getIntValue().intValue() + 1));
    }
}
