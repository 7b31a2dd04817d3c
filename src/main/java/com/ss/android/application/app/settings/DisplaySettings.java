/*
 * Keeps the app's display and feature switches in a preference store named "setting_display". Each
 * switch is a typed pref (boolean, int, long, string or Gson-serialized object) bound to its own
 * key with a default. Server settings arrive through applyConfig, which copies fields of an
 * AppSettings object into many of these prefs inside one bulk edit, skipping nested objects that
 * are null and a few numbers that are negative. The other methods read the prefs, and some combine
 * them with device state: the transcode check looks at the current network type, and the web
 * preload mode looks at the Android SDK level. The Stories counters, timestamps and selection flag
 * are not set by applyConfig and change through their own setters. One shared instance is created
 * when the class loads and is returned by getInstance.
 */
package com.ss.android.application.app.settings;

import android.os.Build;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.app.core.AppSettings.DiscoverTipSetting;
import com.ss.android.application.app.core.AppSettings.NativeTransCodeSetting;
import com.ss.android.application.app.core.AppSettings.StoriesFloatWindowGuide;
import com.ss.android.application.app.core.AppSettings.StoriesRedDotGuide;
import com.ss.android.application.app.core.AppSettings.VideoDefaultResolutionByNetworkStatus;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.report.ReportItem;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.prefs.PrefStore;
import com.ss.android.network.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Supplies PrefStore with the store name and migration hooks further down; every pref field is
 * created while the single instance is constructed.
 */
@Deprecated
public class DisplaySettings extends PrefStore {

    /**
     * Built eagerly when the class is first loaded, so every field initializer runs at that
     * moment, including the resource lookup for reportCopyRightStr; the field is public and
     * non-final, and getInstance returns whatever it holds at the time of the call.
     */
    public static DisplaySettings instance = new DisplaySettings();

    public static DisplaySettings getInstance() {
        return instance;
    }

    /**
     * Feed picture cards in quick-tap mode: a tap opens at once, with no wait for a double tap.
     */
    public BooleanPref autoPlayPrefs = new BooleanPref("feed_quick_click_mode", false);

    /**
     * 是否在瀑布流中显示view count
     */
    public BooleanPref waterfallShowViewCount =
        new BooleanPref("water_fall_show_view_count", true);
    /**
     * 信息流标题行数策略
     */
    public IntPref streamTitleLinesStrategy = new IntPref("stream_title_lines_strategy", 0);
    /**
     * 是否显示频道栏的滚动动画
     */
    public StringPref showCategoryScrollAnimation =
        new StringPref("show_category_scroll_animation", "false");

    /**
     * 控制在标题栏显示录制图标
     * true则显示，false不显示
     */
    public BooleanPref showTitleBarRecordVideo =
        new BooleanPref("show_title_bar_record_video", false);

    /**
     * 用于控制是否展示feed视频的分享图标
     * 初始化为false
     */
    public BooleanPref feedVideoShareIcon = new BooleanPref("feed_video_share_icon", false);

    /**
     * Bound to the same key, "feed_video_share_icon", as feedVideoShareIcon, so both read the same
     * stored entry; applyConfig writes the same value to each.
     */
    public BooleanPref feedVideoShareIconSecondary =
        new BooleanPref("feed_video_share_icon", false);

    /**
     * 用于控制是否展示fullscreen video的分享图标
     * 初始化为false
     */
    public BooleanPref fullscreenVideoShareIcon =
        new BooleanPref("fullscreen_video_share_icon", false);

    /**
     * 用于控制分享按钮样式
     */
    public IntPref shareIconStyle450 = new IntPref("share_icon_style_450", 0);

    /**
     *  我的tab 显示录制图标
     */
    public BooleanPref showMeTabRecordVideo =
        new BooleanPref("show_me_tab_record_video", false);

    /**
     *  我的tab 显示Banner
     */
    public BooleanPref showMeTabBanner = new BooleanPref("show_me_tab_banner", false);

    /**
     *  me tab banner 图片url
     */
    public StringPref meTabBannerImageUrl = new StringPref("me_tab_banner_image_url", "");

    /**
     *  me tab banner 点击之后跳转的 url
     */
    public StringPref meTabBannerLinkUrl = new StringPref("me_tab_banner_link_url", "");

    /**
     * 通知是否下拉刷新
     */
    public BooleanPref enableNotificationPullToRefresh =
        new BooleanPref("enable_notification_pull_to_refresh", true);

    /**
     * 是否显示通知设置选项
     */
    public BooleanPref showNotificationsSettings =
        new BooleanPref("show_notifications_settings", false);

    /**
     * 是否隐藏发现tab下的follow相关模块入口
     */
    public BooleanPref hideExploreFollowEntry = new BooleanPref("hide_explore_follow_entry",
        true);

    /**
     * 是否在我要反馈处显示版权提示
     */
    public BooleanPref showReportCopyRight = new BooleanPref("show_report_copy_right", true);

    /**
     * 我要反馈处显示的版权文案
     */
    public StringPref reportCopyRightStr =
        new StringPref("report_copy_right_str", getResourceString(R.string.feedback_copyright));

    /**
     * Feed语言选择弹窗样式
     */
    public IntPref feedLanguageDialogStyle = new IntPref("feed_language_dialog_style", 0);

    /**
     * 顶部评论提示文案
     */
    public StringPref topCommentTip = new StringPref("top_comment_tip", "");
    /**
     * 文章评论提示文案
     */
    public StringPref articleCommentTip = new StringPref("article_comment_tip", "");
    /**
     * 底部工具条评论输入框提示
     */
    public StringPref bottomBarCommentTip = new StringPref("bottom_bar_comment_tip", "");
    /**
     * 评论回复输入框提示
     */
    public StringPref commentReplyTip = new StringPref("comment_reply_tip", "");

    /**
     * 是否开放图片上传能力
     */
    BooleanPref enableUploadPic = new BooleanPref("enable_upload_pic", false);

    /**
     * 分享Dialog的样式
     */
    public IntPref shareDialogStyle460 = new IntPref("share_dialog_style_460", 2);

    /**
     * 详情页视频标题折叠策略
     */
    public IntPref uiDetailVideoTitleFoldPolicy = new IntPref("ui_detail_video_title_fold_policy", 0);

    /**
     * 详情页标题栏自动折叠
     */
    public BooleanPref detailTitleBarAutoFold =
        new BooleanPref("detail_title_bar_auto_fold", false);

    /**
     * 详情页向上滑动进入下一页
     */
    public BooleanPref enableSwipeToNext = new BooleanPref("enable_swipe_to_next", false);

    /**
     * 详情页滑动到相关推荐
     */
    public BooleanPref swipeToRelated = new BooleanPref("swipe_to_related", false);

    /**
     * 分享时，按地区定制分享信息
     */
    public BooleanPref shareActionListWithRegion =
        new BooleanPref("share_action_list_with_region", false);

    /**
     * 下载视频模式开关
     */
    public BooleanPref downloadVideoModeOn = new BooleanPref("download_video_mode_on", false);

    /**
     * 视频默认分辨率
     */
    public IntPref videoDefaultResolution = new IntPref("video_default_resolution", 480);

    /**
     * 小视频码率调节
     */
    public BooleanPref androidVideoRateManual =
        new BooleanPref("android_video_rate_manual", false);

    /**
     * 小视频码率自动降级
     */
    public BooleanPref androidVideoRateAutoRelegateManual =
        new BooleanPref("android_video_rate_auto_relegate_manual", false);

    /**
     * 视频播放卡顿次数上限
     */
    public IntPref videoPlayStallTime = new IntPref("video_play_stall_time", 3);

    /**
     * feed上新闻信息的展示方式
     */
    public IntPref feedNewsInfoView = new IntPref("feed_news_info_view", 0);

    /**
     * Feed点击用户头像的跳转类型
     */
    public IntPref videoAvatorClickJumpType = new IntPref("video_avator_click_jump_type", 0);

    /**
     * 是否在设置显示选择性别项
     */
    public IntPref showSettingGenderOption = new IntPref("show_setting_gender_option", 0);

    /**
     * 相关页返回键处理选项
     */
    public IntPref relatedPageBackPressOption = new IntPref("related_page_back_press_option", 0);

    /**
     * 详情页是否展示关注推荐
     * 默认为0
     */
    public IntPref detailEnableFollowRecommends = new IntPref("detail_enable_follow_recommends", 0);

    /**
     * 转码网页详情的字体颜色
     */
    public StringPref transcodeWebDetailFontColor = new StringPref("transcode_web_detail_font_color","a");

    /**
     * 是否展示视频声音图标
     */
    public BooleanPref videoSoundIconShow = new BooleanPref("video_sound_icon_show", false);
    /**
     * applyConfig does not write this pref; isVideoSoundEnabled reads it and gets its default,
     * false, unless a value was stored some other way.
     */
    public BooleanPref videoSoundEnable = new BooleanPref("video_sound_enable", false);

    /**
     * Whether an auto-playing feed video starts again when it ends.
     */
    public BooleanPref feedVideoLoop = new BooleanPref("feed_video_loop", false);

    /**
     * 快报模式有新卡片出现时的指示器展示时间
     */
    public IntPref breakingNewsCardDuration = new IntPref("breaking_news_card_duration", 7000);


    /**
     * 是否开放GIF图片上传能力
     */
    BooleanPref enableUploadGif = new BooleanPref("enable_upload_gif", false);

    /**
     * 发现页提示配置
     */
    public GsonPref<DiscoverTipSetting> discoverTipSetting = new GsonPref<>(
        "discover_tip_setting", new DiscoverTipSetting(), new Lazy<TypeToken<DiscoverTipSetting>>() {
        @Override
        protected TypeToken<DiscoverTipSetting> create() {
            // The anonymous TypeToken subclass keeps the full generic type for Gson, and wrapping
            // it in Lazy means the token is built only when create is called; every Gson pref in
            // this class follows the same pattern.
            return new TypeToken<DiscoverTipSetting>() {
            };
        }
    });

    /**
     * Apply Video resolution type based on specified network status
     */
    public GsonPref<VideoDefaultResolutionByNetworkStatus> videoDefaultResolutionByNetworkStatus = new GsonPref<>(
        "video_default_resolution_by_network_status", new VideoDefaultResolutionByNetworkStatus(), new Lazy<TypeToken<VideoDefaultResolutionByNetworkStatus>>() {
        @Override
        protected TypeToken<VideoDefaultResolutionByNetworkStatus> create() {
            return new TypeToken<VideoDefaultResolutionByNetworkStatus>() {
            };
        }
    });

    /**
     * Video play partitions
     */
    public GsonPref<List<Integer>> videoPlayPartitions = new GsonPref<>(
        "video_play_partitions", new ArrayList<Integer>(), new Lazy<TypeToken<List<Integer>>>() {
        @Override
        protected TypeToken<List<Integer>> create() {
            // A token is needed here because List<Integer> loses its element type at runtime, and
            // a plain class literal would not tell Gson what the elements are.
            return new TypeToken<List<Integer>>() {
            };
        }
    });


    /**
     * Replaced in applyConfig only when the server sends a non-null guide; otherwise the stored
     * guide, or the empty default object, is kept.
     */
    GsonPref<StoriesFloatWindowGuide> storiesTabFloatWindow =
        new GsonPref<>("stories_tab_float_window",
            new StoriesFloatWindowGuide(),
            new Lazy<TypeToken<StoriesFloatWindowGuide>>() {
                @Override
                protected TypeToken<StoriesFloatWindowGuide> create() {
                    return new TypeToken<StoriesFloatWindowGuide>() {
                    };
                }
            });

    /**
     * Backs the red dot id, version and enable getters further down, which read it again on every
     * call.
     */
    GsonPref<StoriesRedDotGuide> storiesTabRedDot = new GsonPref<>("stories_tab_red_dot",
        new StoriesRedDotGuide(), new Lazy<TypeToken<StoriesRedDotGuide>>() {
        @Override
        protected TypeToken<StoriesRedDotGuide> create() {
            return new TypeToken<StoriesRedDotGuide>() {
            };
        }
    });

    /**
     * Stories float window timestamp, kept locally; applyConfig never touches it, and it changes
     * only through setLastShowStoriesWindowTimeStamp.
     */
    private LongPref lastShowStoriesWindowTimeStamp =
        new LongPref("last_show_stories_window_time_stamp", 0L);

    /**
     * Number of times the float window was shown; like the red dot counter below, it is stored as
     * given by the setter, with no bound enforced here.
     */
    private IntPref storiesFloatWindowShownTime =
        new IntPref("stories_float_window_shown_time", 0);
    private IntPref storiesRedDotShownTime =
        new IntPref("stories_red_dot_shown_time", 0);

    private LongPref lastStoriesRedDotShownTime =
        new LongPref("last_stories_red_dot_shown_time", 0L);

    private BooleanPref isSelectedStoriesTab =
        new BooleanPref("is_selected_stories_tab", false);

    private BooleanPref isSelectedCouponTab =
        new BooleanPref("is_selected_coupon_tab", false);

    private IntPref couponTabShowCount = new IntPref("coupon_tab_show_count",0);

    /**
     * Default -1; getDetailWebPreload turns a stored 2 into -1 on devices below Android M.
     */
    public IntPref detailWebPreload = new IntPref("detail_web_preload", -1);

    public IntPref webviewPoolSize = new IntPref("webview_pool_size", 1);

    /**
     * Set in applyConfig from a string that Boolean.parseBoolean converts, not from a boolean.
     */
    public BooleanPref showFollowingAtPlay = new BooleanPref("show_following_at_play", false);

    /**
     * Native transcode strategy.
     */
    GsonPref<NativeTransCodeSetting> nativeEscapeConfig =
        new GsonPref<>("native_escape_config", new NativeTransCodeSetting(), new Lazy<TypeToken<NativeTransCodeSetting>>() {
            // Read by the transcode, preload, smart type and timeout accessors; those that go
            // through getNativeTransCodeSetting fall back to a fresh default object when the
            // stored value is null.
            @Override
            protected TypeToken<NativeTransCodeSetting> create() {
                return new TypeToken<NativeTransCodeSetting>() {
                };
            }
        });

    /**
     * Unlike the other Gson prefs, the default handed in is null rather than an empty object.
     */
    public GsonPref<List<ReportItem>> reportFeedOptions = new GsonPref<>("report_feed_options", null,
        new Lazy<TypeToken<List<ReportItem>>>() {
            @Override
            protected TypeToken<List<ReportItem>> create() {
                return new TypeToken<List<ReportItem>>() {
                };
            }
        });


    /**
     * 评论引导设置，为1时展示评论引导
     */
    IntPref commentGuideSetting = new IntPref("comment_guide_setting", 0);

    /**
     * 是否展示过评论气泡
     */
    public BooleanPref hasShownCommentGuide = new BooleanPref("has_shown_comment_guide", false);

    /**
     * 是否展示过专题入口浮窗
     */
    private BooleanPref hasShownTopicEntranceFloatingWindow =
        new BooleanPref("has_shown_topic_entrance_floating_window", false);

    /**
     * 是否已在足球比赛卡片中展示过订阅引导
     */
    public BooleanPref hasShownSubscribeGuideInFootballMatchCard =
        new BooleanPref("has_shown_subscribe_guide_in_football_match_card", false);

    /**
     * user description 长度限制, 默认为0
     */
    public IntPref userDescriptionLetterLimit =
        new IntPref("user_description_letter_limit", 0);

    /**
     * Name of the preference file that every pref field of this class is stored under.
     */
    @Override
    protected String getPrefName() {
        return "setting_display";
    }

    /**
     * Paired with the empty onMigrate below, so no stored data is converted for this store.
     */
    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected void onMigrate(int oldVersion) {
    }

    /**
     * Apply configs from app settings.
     */
    public void applyConfig(final AppSettings settings) {
        // Every write goes through the editor handed to run, so the whole server update is applied
        // as one bulk edit instead of one write per pref.
        this.bulk(new BulkEditAction() {
            @Override
            public void run(BulkEditor editor) {
                waterfallShowViewCount
                    .setBooleanValueInBulk(settings.showWaterfallShowViewCount, editor);
                streamTitleLinesStrategy.setIntValueInBulk(settings.streamLinesStrategy, editor);
                showCategoryScrollAnimation
                    .setStringValueInBulk(settings.showCategoryScrollAnimation, editor);
                showTitleBarRecordVideo
                    .setBooleanValueInBulk(settings.showTitleBarRecordVideo, editor);
                showMeTabRecordVideo.setBooleanValueInBulk(settings.showMeTabRecordVideo, editor);
                feedLanguageDialogStyle.setIntValueInBulk(settings.mLanguageSettingShowType, editor);
                detailEnableFollowRecommends.setIntValueInBulk(Integer.valueOf(settings.mEnableDetailFollowRecommends), editor);
                transcodeWebDetailFontColor.setStringValueInBulk(settings.mTransCodeWebDetailFontColor,editor);
                detailWebPreload.setIntValueInBulk(settings.mWebPreload, editor);
                showSettingGenderOption.setIntValueInBulk(settings.mShowGenderOption, editor);
                breakingNewsCardDuration.setIntValueInBulk(settings.mBreakingNewsIndicatorDuration, editor);
                videoSoundIconShow.setBooleanValueInBulk(Boolean.valueOf(settings.mVideoSoundEnableShow), editor);
                // The banner flag and both URLs are updated only together; when the nested banner
                // settings are null, all three keep their stored values.
                if (settings.meTabBannerSettings != null) {
                    showMeTabBanner
                        .setBooleanValueInBulk(settings.meTabBannerSettings.showBanner, editor);
                    meTabBannerImageUrl
                        .setStringValueInBulk(settings.meTabBannerSettings.imageUrl, editor);
                    meTabBannerLinkUrl
                        .setStringValueInBulk(settings.meTabBannerSettings.linkUrl, editor);
                }
                // The same rule holds for the four comment tips: a null tips object leaves every
                // stored tip unchanged, including the empty defaults.
                if (settings.mCommentTipsSetting != null) {
                    topCommentTip
                        .setStringValueInBulk(settings.mCommentTipsSetting.top_comment_tip, editor);
                    articleCommentTip.setStringValueInBulk(
                        settings.mCommentTipsSetting.article_comment_tip,
                        editor);
                    bottomBarCommentTip.setStringValueInBulk(
                        settings.mCommentTipsSetting.bottom_bar_comment_tip,
                        editor);
                    commentReplyTip.setStringValueInBulk(
                        settings.mCommentTipsSetting.comment_reply_tip,
                        editor);
                }
                enableNotificationPullToRefresh
                    .setBooleanValueInBulk(settings.enableNotificationPulLToRefresh, editor);
                showNotificationsSettings
                    .setBooleanValueInBulk(settings.showNotificationsSettings, editor);
                hideExploreFollowEntry
                    .setBooleanValueInBulk(settings.hideExploreFollowEntry, editor);
                if (settings.mReportCopyRight != null) {
                    showReportCopyRight.setBooleanValueInBulk(
                        Boolean.valueOf(settings.mReportCopyRight.mEnable),
                        editor);
                    reportCopyRightStr
                        .setStringValueInBulk(settings.mReportCopyRight.mContent, editor);
                }

                // The Stories guides are overwritten only when the server sends them, so a
                // response without them keeps the last guide received.
                if (settings.mStoriesFloatWindowGuide != null) {
                    storiesTabFloatWindow.setValueInBulk(settings.mStoriesFloatWindowGuide, editor);
                }

                if (settings.mStoriesRedDotGuide != null) {
                    storiesTabRedDot.setValueInBulk(settings.mStoriesRedDotGuide, editor);
                }

                // Both prefs share one key, so these two calls store the same value twice under
                // the same entry.
                feedVideoShareIconSecondary.setBooleanValueInBulk(Boolean.valueOf(settings.mExposeVideoShareIcon), editor);
                feedVideoShareIcon.setBooleanValueInBulk(Boolean.valueOf(settings.mExposeVideoShareIcon), editor);
                fullscreenVideoShareIcon.setBooleanValueInBulk(Boolean.valueOf(settings.mExposeFullScreenShareIcon), editor);
                shareIconStyle450.setIntValueInBulk(Integer.valueOf(settings.mShareIconStyle450), editor);
                uiDetailVideoTitleFoldPolicy.setIntValueInBulk(Integer.valueOf(settings.mDetailTitleFoldPolicy), editor);
                detailTitleBarAutoFold.setBooleanValueInBulk(settings.detailTitleBarAutoFold, editor);
                enableSwipeToNext.setBooleanValueInBulk(settings.enableSwipeToNext, editor);
                swipeToRelated.setBooleanValueInBulk(settings.swipeToRelated, editor);
                downloadVideoModeOn.setBooleanValueInBulk(settings.downloadVideoModeOn, editor);
                // A negative resolution leaves the stored value as it was (480 by default); for
                // example -1 skips the write, while 720 is saved.
                if (settings.videoDefaultResolution >= 0) {
                    videoDefaultResolution.setIntValueInBulk(Integer.valueOf(settings.videoDefaultResolution), editor);
                }

                androidVideoRateManual.setBooleanValueInBulk(Boolean.valueOf(settings.videoRateManualEnable), editor);
                androidVideoRateAutoRelegateManual.setBooleanValueInBulk(Boolean.valueOf(settings.videoRateAutoRelegateEnable), editor);
                // Same rule for the stall limit: 0 or more is stored, and a negative count keeps
                // the previous value (3 by default).
                if (settings.videoRatemaxStallCount >= 0) {
                    videoPlayStallTime.setIntValueInBulk(Integer.valueOf(settings.videoRatemaxStallCount), editor);
                }

                // Written without a null check, unlike the Gson prefs further down; the readers of
                // nativeEscapeConfig check the value for null themselves.
                nativeEscapeConfig.setValueInBulk(settings.mNativeTransCodeSetting, editor);
                videoAvatorClickJumpType.setIntValueInBulk(settings.mFeedAvatorClickType, editor);
                shareActionListWithRegion.setBooleanValueInBulk(Boolean.valueOf(settings.mShareActionListWithRegion), editor);
                // Also written without a null check; the pref was created with a null default.
                reportFeedOptions.setValueInBulk(settings.feedReportOptions, editor);
                enableUploadPic.setBooleanValueInBulk(Boolean.valueOf(settings.mEnableUploadPic), editor);
                enableUploadGif.setBooleanValueInBulk(Boolean.valueOf(settings.mEnableUploadGif), editor);

                if (settings.mDiscoverTipSetting != null) {
                    discoverTipSetting.setValueInBulk(settings.mDiscoverTipSetting, editor);
                }

                if (settings.videoDefaultResolutionByNetworkStatus != null) {
                    videoDefaultResolutionByNetworkStatus.setValueInBulk(settings.videoDefaultResolutionByNetworkStatus, editor);
                }

                if (settings.videoPlayPartitions != null) {
                    videoPlayPartitions.setValueInBulk(settings.videoPlayPartitions, editor);
                }

                feedNewsInfoView.setIntValueInBulk(settings.mFeedNewsInfoView, editor);
                webviewPoolSize.setIntValueInBulk(settings.mWebViewPoolSize, editor);
                relatedPageBackPressOption.setIntValueInBulk(settings.mRelatedBackOption, editor);
                // These two settings are compared with null, so they are boxed values; a missing
                // one leaves the stored number unchanged instead of resetting it.
                if (settings.mCommentGuideSetting != null) {
                    commentGuideSetting.setIntValueInBulk(settings.mCommentGuideSetting, editor);
                }
                if (settings.userDescriptionLetterLimit != null) {
                    userDescriptionLetterLimit.setIntValueInBulk(settings.userDescriptionLetterLimit, editor);
                }

                // Boolean.parseBoolean gives true only for "true" in any letter case; null or any
                // other text stores false.
                showFollowingAtPlay.setBooleanValueInBulk(Boolean.parseBoolean(settings.showFollowAtPlay), editor);
            }
        });
    }

    public boolean isCategoryScrollAnimationEnabled() {
        // The flag is stored as text: "true" or "TRUE" enable it, while the default "false", an
        // empty string or any other word disable it.
        return Boolean.parseBoolean(showCategoryScrollAnimation.getStringValue());
    }

    public boolean isUploadPicEnabled() {
        return this.enableUploadPic.getBooleanValue();
    }

    // BaseApplication 尚未初始化时返回空字符串
    private static String getResourceString(int id) {
        String result = "";
        if (BaseApplication.getInstance() != null) {
            result = BaseApplication.getInstance().getResources().getString(id);
        }
        return result;
    }

    /**
     * Feed语言选择弹窗样式
     */
    public Integer getFeedLanguageDialogStyle() {
        return feedLanguageDialogStyle.getIntValue();
    }

    /**
     * Stories tab 小红点引导数据
     */
    public StoriesRedDotGuide getStoriesTabRedDot() {
        return this.storiesTabRedDot.getValue();
    }

    /**
     * Stories tab 悬浮窗引导数据
     */
    public String getStoriesRedDotId() {
        // Returns the mId field of the red dot guide, not the float window guide; each call reads
        // the pref again through getStoriesTabRedDot.
        return getStoriesTabRedDot().mId;
    }

    public String getStoriesRedDotVersion() {
        return getStoriesTabRedDot().mVersion;
    }

    public boolean isStoriesRedDotEnabled() {
        return getStoriesTabRedDot().mEnable;
    }

    public StoriesFloatWindowGuide getStoriesTabFloatWindow() {
        return this.storiesTabFloatWindow.getValue();
    }

    /**
     * Stories 小红点 最后一次显示的时间戳
     */
    public long getLastStoriesRedDotShownTime() {
        // Falls back to 0 when the pref object is null; every Stories getter and setter below uses
        // the same null guard, and the setters then do nothing.
        if (lastStoriesRedDotShownTime != null)
            return lastStoriesRedDotShownTime.getLongValue();
        return 0;
    }

    /**
     * Stories 小红点 最后一次显示的时间戳
     */
    public void setLastStoriesRedDotShownTime(long timeStamp) {
        // The value is stored exactly as passed; no check against the current time or the earlier
        // value is made.
        if (lastStoriesRedDotShownTime != null)
            lastStoriesRedDotShownTime.setLongValue(Long.valueOf(timeStamp));
    }

    /**
     * Stories 浮窗 最后一次显示的时间戳
     */
    public long getLastShowStoriesWindowTimeStamp() {
        if (lastShowStoriesWindowTimeStamp != null)
            return lastShowStoriesWindowTimeStamp.getLongValue();
        return 0;
    }

    /**
     * Stories 浮窗 最后一次显示的时间戳
     */
    public void setLastShowStoriesWindowTimeStamp(long timeStamp) {
        if (lastShowStoriesWindowTimeStamp != null)
            lastShowStoriesWindowTimeStamp.setLongValue(Long.valueOf(timeStamp));
    }

    /**
     * No bound is enforced on these counts: whatever int the caller passes to the setter is
     * stored, and 0 is both the default and the null fallback.
     */
    public int getStoriesRedDotShownTime() {
        if (storiesRedDotShownTime != null)
            return storiesRedDotShownTime.getIntValue();
        return 0;
    }

    public void setStoriesRedDotShownTime(int value) {
        if (storiesRedDotShownTime != null)
            storiesRedDotShownTime.setIntValue(Integer.valueOf(value));
    }

    public int getStoriesFloatWindowShownTime() {
        if (storiesFloatWindowShownTime != null)
            return storiesFloatWindowShownTime.getIntValue();
        return 0;
    }

    public void setStoriesFloatWindowShownTime(int value) {
        if (storiesFloatWindowShownTime != null)
            storiesFloatWindowShownTime.setIntValue(Integer.valueOf(value));
    }

    /**
     * Returns false when the pref object is null, and also when no value has been stored yet,
     * since the default is false.
     */
    public boolean isSelectedStoriesTab() {
        if (isSelectedStoriesTab != null)
            return isSelectedStoriesTab.getBooleanValue();
        return false;
    }

    public void setSelectedStoriesTab(boolean value) {
        if (isSelectedStoriesTab != null)
            isSelectedStoriesTab.setBooleanValue(Boolean.valueOf(value));
    }

    /**
     * Whether the coupon tab was chosen (the Me tab's banner shows only then); false until a value is stored.
     */
    public boolean isSelectedCouponTab() {
        // Reads the pref directly, without the null guard used by the Stories accessors.
        return isSelectedCouponTab.getBooleanValue();
    }

    public boolean shouldShowMeTabBanner() {
        return showMeTabBanner.getBooleanValue();
    }

    public String getMeTabBannerImageUrl() {
        return meTabBannerImageUrl.getStringValue();
    }

    public String getMeTabBannerLinkUrl() {
        return meTabBannerLinkUrl.getStringValue();
    }

    public boolean isFeedVideoLoopEnabled() {
        // applyConfig does not write this key, so the result is the stored value or the default
        // false.
        return feedVideoLoop.getValue();
    }

    public boolean isTransCodeEnabled() {
        // A missing config, or a config with mIsTransCode off, turns transcoding off on every
        // network; each getValue call here reads the pref again.
        if (nativeEscapeConfig.getValue() == null || !nativeEscapeConfig.getValue().mIsTransCode) {
            return false;
        }

        // With network checking off, mIsTransCode alone decides, and true is returned on any
        // connection.
        if (!nativeEscapeConfig.getValue().mIsEnableCheckNet) {
            return true;
        }

        // Otherwise the current connection picks one of three switches; for example, with
        // mIsEnableNet4G true and mIsEnableNetWIFI false the result is true on 4G and false on
        // Wi-Fi, and any other type uses mIsEnableNetOther.
        switch (NetworkUtils.getNetworkType(mContext)) {
            case MOBILE_4G:
                return nativeEscapeConfig.getValue().mIsEnableNet4G;
            case WIFI:
                return nativeEscapeConfig.getValue().mIsEnableNetWIFI;
            default:
                return nativeEscapeConfig.getValue().mIsEnableNetOther;
        }
    }

    /**
     * 是否允许web detail的native预加载
     *
     * @return true：允许预加载；否则不允许
     */
    public boolean isPreloadEnabled() {
        // Guards against a null config, which disables preloading.
        return nativeEscapeConfig.getValue() != null && nativeEscapeConfig.getValue().mIsPreload;

    }

    public int getDetailWebPreload() {
        // Returns the same -1 value used as the pref's default when the pref object is null.
        if (detailWebPreload == null) {
            return -1;
        }

        int value = detailWebPreload.getIntValue();
        /*
         * 当系统版本低于 23, 不使用预加载方案 2
         */
        if (value == 2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return -1;
        }

        return value;
    }

    /**
     * Smart type of the native transcode config
     */
    public int getSmartType() {
        // Goes through getNativeTransCodeSetting, so a missing config yields the default object's
        // mSmartType instead of failing on null.
        return getNativeTransCodeSetting().mSmartType;
    }

    private NativeTransCodeSetting getNativeTransCodeSetting() {
        NativeTransCodeSetting setting = nativeEscapeConfig.getValue();
        // The fallback object is created on each call and never stored, so the pref stays null
        // until applyConfig writes a config.
        return setting != null ? setting : new NativeTransCodeSetting();
    }

    /**
     * Smart view type of the native transcode config
     */
    public int getSmartViewType() {
        return getNativeTransCodeSetting().mSmartViewType;
    }

    /**
     * 转码超时时间（毫秒）
     */
    public long getTransCodeTimeoutMillis() {
        int timeOut = getNativeTransCodeSetting().mTimeOutTransCode;
        // The setting is in seconds; for example 8 becomes 8000 ms, and 0 becomes 0 ms.
        return TimeUnit.SECONDS.toMillis(timeOut);
    }

    /**
     * 控制webview用来截取网页内容的超时时间
     */
    public long getHtmlDownloadTimeoutMillis() {
        int timeOut = getNativeTransCodeSetting().mTimeOutHtmlDownload;

        // Converted from seconds in the same way, so a configured 15 gives 15000 ms.
        return TimeUnit.SECONDS.toMillis(timeOut);
    }

    /**
     * 获取一份网页的cache在缓存的时间（天）
     */
    public long getDbCacheTimeoutDays() {
        int timeOut = getNativeTransCodeSetting().mTimeOutDBCache;

        // DAYS.toDays returns the count unchanged, so this only widens the int to long; a
        // configured 7 stays 7.
        return TimeUnit.DAYS.toDays(timeOut);
    }

    public int getFeedAvatorClickType(){
        return videoAvatorClickJumpType.getIntValue();
    }

    /**
     * 上报feeditem的理由
     */
    public List<ReportItem> getReportFeedOptions() {
        // Returns the list that applyConfig stored from feedReportOptions; the pref was created
        // with a null default.
        return reportFeedOptions.getValue();
    }

    public boolean isGenderOptionShown() {
        // Only the value 1 shows the option; the default 0 and any other number hide it.
        return showSettingGenderOption.getIntValue() == 1;
    }

    /**
     * 是否需要进行评论气泡引导
     */
    public boolean shouldShowCommentGuide() {
        // Both must hold: the server switch is exactly 1 and the local shown flag is still false;
        // once hasShownCommentGuide is true, the guide stays off even if the switch is 1.
        return commentGuideSetting.getIntValue() == 1 && !hasShownCommentGuide.getBooleanValue();
    }

    public boolean isVideoSoundIconShown() {
        return videoSoundIconShow.getBooleanValue();
    }

    public boolean isVideoSoundEnabled() {
        // Reads the pref that applyConfig leaves alone, unlike videoSoundIconShow, which it sets
        // from mVideoSoundEnableShow.
        return videoSoundEnable.getBooleanValue();
    }

    public boolean isUploadGifEnabled() {
        // Set in applyConfig from mEnableUploadGif; the pref itself is package-private, so code
        // outside the package reads it here.
        return enableUploadGif.getBooleanValue();
    }

    public boolean hasShownTopicEntranceFloatingWindow() {
        return hasShownTopicEntranceFloatingWindow.getBooleanValue();
    }

    public void markTopicEntranceFloatingWindowShown() {
        // Nothing in this class sets the flag back to false, so
        // hasShownTopicEntranceFloatingWindow returns true from now on.
        hasShownTopicEntranceFloatingWindow.setBooleanValue(true);
    }

}
