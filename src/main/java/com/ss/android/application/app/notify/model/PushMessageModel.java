/*
 * Models one push notification. loadFromJson fills the fields from the raw push payload, reading
 * top-level keys first and then a nested extra object. The SerializedName keys let Gson store and
 * restore the same model under a different key layout. Color strings are parsed into int colors
 * with the platform Color class after all fields are read. Static helpers map priority and type
 * names to ints and read push_view and log_extra from the open URL query. Per-message flags live
 * in a MessageExtras object, which copies and clones duplicate so a copy can change them without
 * touching the source.
 */
package com.ss.android.application.app.notify.model;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

public class PushMessageModel implements Cloneable{
    /**
     * Log tag for parse and URI errors; Gson does not serialize static fields.
     */
    private static final transient String logTag = "PushMessageModel";

    //messageId
    @SerializedName("id")
    public int id;
    /**
     * loadFromJson fills this from the payload key id, while message_rule_id applies only to Gson
     * round trips.
     */
    @SerializedName("message_rule_id")
    public long mRuleId;
    @SerializedName("group_id")
    public long groupId;
    @SerializedName("impr_id")
    public long imprId;
    @SerializedName("title")
    public String title;
    /**
     * loadFromJson reads this from content, the same key Gson uses.
     */
    @SerializedName("content")
    public String text;

    @SerializedName("disable_drag_down")
    public boolean disableDragDown = false;

    @SerializedName("led")
    public boolean useLed;
    @SerializedName("sound")
    public boolean useSound = true;
    @SerializedName("pass_through")
    public int passThrough;

    @SerializedName("push_extra")
    public String pushExtra;

    @SerializedName("style")
    public int style = 0;
    @SerializedName("type")
    @Deprecated
    public int type;
    @SerializedName("priority")
    public int priority = 0;

    @SerializedName("open_url")
    public String openUrl;
    @SerializedName("log_extra")
    public String logExtra;
    @SerializedName("push_view")
    public String pushViewType;

    @SerializedName("filter")
    public int filter;

    @SerializedName("large_image_url")
    public String largeImageUrl;
    @SerializedName("has_image")
    public boolean hasImage;

    @SerializedName("was_screen_on")
    public boolean wasScreenOn;

    @SerializedName("small_image_url")
    public String smallImageUrl;
    @SerializedName("delay_show_type")
    public long delayShowType;
    @SerializedName("delay_show_interval")
    public long delayShowInterval;
    @SerializedName("delay_show_timeout")
    public long delayShowTimeout;
    @SerializedName("delay_show_strategy_type")
    public int delayShowStrategyType;
    @SerializedName("disable_logo_icon")
    public boolean disableSmallLogoIcon;
    @SerializedName("is_show_video_style")
    public boolean showVideoStyle;
    @SerializedName("show_origin_scale_image")
    public boolean showOriginScaleImage;
    @SerializedName("is_floating_mode")
    public boolean isFloatingMode;


    @SerializedName("duration")
    public int videoDuration;
    @SerializedName("is_video")
    public boolean isVideo;

    @SerializedName("small_image_large_style")
    public int mSmallImageLargeStyle;

    @SerializedName("media_id")
    public long mMediaId;

    @SerializedName("show_right_button")
    public int mShowRightButton;

    @SerializedName("show_large_image")
    public boolean showLargeImage;
    @SerializedName("abstract")
    public String mAbstract;
    @SerializedName("show_abstract")
    public int mShowAbstract;
    @SerializedName("preload_article")
    public int preloadArticle;
    @SerializedName("abstract_line_num")
    public int mAbstractLineNum;

    @SerializedName("push_article_class")
    public String mPushArticleClass = null;
    @SerializedName("push_article_type")
    public String mPushArticleType = null;

    @SerializedName("use_app_name_for_empty_title")
    public int useAppNameForEmptyTitle = 1;
    @SerializedName("message_extras")
    public MessageExtras mMessageExtras;

    @SerializedName("led_on")
    public int ledOn = 1000;
    @SerializedName("led_off")
    public int ledOff = 2500;
    /**
     * The three Integer.MAX_VALUE color defaults stay in place unless the matching color string
     * parses in loadFromJson.
     */
    @SerializedName("bg_color")
    public int bgColor = Integer.MAX_VALUE;
    @SerializedName("title_color")
    public int titleColor = Integer.MAX_VALUE;
    @SerializedName("led_color")
    public int ledColor = 0xff0000ff;
    @SerializedName("text_color")
    public int textColor = Integer.MAX_VALUE;
    /**
     * Raw color strings read from extra; loadFromJson turns each non-empty one into the int color
     * field above.
     */
    @SerializedName("bg_color_s")
    private String bgColorStr = " ";
    @SerializedName("title_color_s")
    private String titleColorStr = " ";
    @SerializedName("content_color_s")
    private String textColorStr = " ";

    /**
     * Stays at -1 unless extra sets badge; loadFromJson falls back to -1 as well.
     */
    @SerializedName("badge")
    public int badgeCount = -1;
    /**
     * loadFromJson sets this from the lightup value multiplied by 1000.
     */
    @SerializedName("lightup")
    public int lightUpScreenDuration = 0;
    @SerializedName("vibrate")
    public boolean useVibrate = true;

    @SerializedName("imprft")
    public boolean enableImprFilter = false;

    @SerializedName("auto_hide")
    public boolean autoHide;
    @SerializedName("alert2notify")
    public boolean alert2notify;
    @SerializedName("alertft")
    public boolean alertft;

    @SerializedName("enable_abstract_marquee")
    public int mEnableAbstractMarquee;
    @SerializedName("enable_content_marquee")
    public int mEnableContentMarquee;

    @SerializedName("small_image_timeout")
    public double smallImageTimeout;

    @SerializedName("sound_type")
    public String mSoundType;

    @SerializedName("article_source")
    public String mArticleSource;
    @SerializedName("push_log_pb")
    public String mPushLogPb;
    @SerializedName("logo_icon_position")
    public int mLogoIconPosition;
    @SerializedName("custom_content_text_size")
    public int mCustomContentTextSize;
    @SerializedName("floating_window_mode")
    public int floatWindowMode;
    @SerializedName("floating_window_style")
    public int mFloatingWindowStyle;
    @SerializedName("disable_landscape_dragdown")
    public boolean mDisableLandscapeDragdown;
    @SerializedName("push_style")
    public int mPushStyle;
    @SerializedName("avatar_image_url")
    public String mAvatarUrl;
    @SerializedName("match_id")
    public String mMatchId;
    @SerializedName("match_end")
    public boolean mMatchFinish; //比赛是否结束了

    @SerializedName("show_tag_info")
    public boolean mShowTagInfo;
    @SerializedName("tag_info")
    public String mTagInfo;
    /**
     * Set from a color string in extra; keeps Integer.MAX_VALUE when none parses.
     */
    @SerializedName("tag_info_color_s")
    public int mTagInfoTextColor = Integer.MAX_VALUE;
    @SerializedName("tag_info_text_size")
    public int mTagInfoTextSize;
    @SerializedName("push_display_style_new")
    public int mPushDisplayStyleNew;

    public PushMessageModel() {
    }

    /**
     * Delegates to cloneDeep, so clone, like copy, gives the result its own MessageExtras.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return cloneDeep();
    }

    /**
     * A null input is ignored. Malformed JSON, or any error thrown while loading, is reported
     * rather than thrown, so fields assigned before the failure keep their new values.
     */
    public void loadFromString(String jsonStr) {
        if (jsonStr == null) {
            return;
        }
        try {
            loadFromJson(new JSONObject(jsonStr));
        } catch (Throwable throwable) {
            ThrowableReporter.reportThrowable(throwable);
        }
    }

    /**
     * Assigns fields in place without resetting them first. When extra is absent, every field read
     * from it keeps its current value, so reusing an instance can mix data from two payloads. The
     * argument must be non-null.
     */
    public void loadFromJson(JSONObject jsonObject) {
        // The org.json opt getters return 0, an empty string or the given fallback for missing
        // keys, so absent data does not throw here.
        groupId = jsonObject.optLong("group_id");
        text = jsonObject.optString("content");
        title = jsonObject.optString("title");


        // The payload id is read as a long rule id, then narrowed to fill the int id.
        mRuleId = jsonObject.optLong("id", 0);
        // toInt keeps the low 32 bits, so an id of 4294967297 becomes 1.
        id = toInt(mRuleId);



        // A missing type reads as article, which parseType maps to 0.
        type = parseType(jsonObject.optString("type", "article"));

        // A missing pass_through defaults to 1, so isPassThrough is true unless the payload sends
        // 0.
        passThrough = jsonObject.optInt("pass_through", 1);

        pushExtra = jsonObject.optString("push_extra");

        imprId = jsonObject.optLong("impr_id");

        openUrl = jsonObject.optString("open_url");
        // Both values come from the open_url query: a query of push_view=interaction&log_extra=abc
        // gives interaction and abc. With no open_url, the view type falls back to common_push and
        // logExtra to null.
        pushViewType = getPushViewType(openUrl); //将push_view和log_extra两个参数parse出来
        logExtra = getLogExtra(openUrl);

        filter = jsonObject.optInt("filter", 1);
        // A positive sound value, or a missing key, turns sound on; 0 or a negative value turns it
        // off.
        useSound = jsonObject.optInt("sound", 1) > 0;


        final JSONObject extraJson = jsonObject.optJSONObject("extra");
        // Every field below is read from the nested extra object; without it, these fields keep
        // their current values.
        if (extraJson != null) {
            preloadArticle = extraJson.optInt("preload_article", 0);
            useAppNameForEmptyTitle = extraJson.optInt("use_app_name_for_empty_title", 1);

            // Missing color keys give empty strings, which the parse step below skips.
            bgColorStr = extraJson.optString("bg_color_s");
            titleColorStr = extraJson.optString("title_color_s");
            textColorStr = extraJson.optString("content_color_s");
            largeImageUrl = extraJson.optString("large_image_url");
            smallImageUrl = extraJson.optString("small_image_url");
            isFloatingMode = extraJson.optBoolean("is_floating_mode", false);
            // floating_window_mode falls back to 1 when is_floating_mode is true, and to 0
            // otherwise.
            floatWindowMode = extraJson.optInt("floating_window_mode", isFloatingMode ? 1 : 0);
            mFloatingWindowStyle = extraJson.optInt("floating_window_style", 1);
            showLargeImage = extraJson.optBoolean("show_large_image", false);
            badgeCount = extraJson.optInt("badge", -1);
            // The value is multiplied by 1000 and truncated: lightup 1.5 gives 1500, and a missing
            // key gives 0.
            lightUpScreenDuration = (int) (extraJson.optDouble("lightup", 0) * 1000);
            // Int flags become booleans by testing > 0. vibrate falls back to 1, so it is on when
            // absent, while keys with a -1 fallback are off when absent.
            useVibrate = extraJson.optInt("vibrate", 1) > 0;
            useLed = extraJson.optInt("led", -1) > 0;
            enableImprFilter = extraJson.optInt("imprft", -1) > 0;
            alertft = extraJson.optInt("alertft", -1) > 0;
            autoHide = extraJson.optInt("auto_hide", -1) > 0;
            // auto_hide overrides any priority key and forces max, which parsePriority maps to 2.
            if (autoHide) {
                priority = parsePriority("max");
            } else {
                // A missing priority reads as default, which maps to 0.
                priority = parsePriority(extraJson.optString("priority", "default"));
            }
            alert2notify = extraJson.optInt("alert2notify", -1) > 0;
            smallImageTimeout = extraJson.optDouble("small_image_timeout", -1);
            style = extraJson.optInt("style", 0);
            isVideo = extraJson.optInt("is_video", -1) > 0;
            videoDuration = extraJson.optInt("duration", -1);
            showVideoStyle = extraJson.optInt("is_show_video_style", -1) > 0;
            showOriginScaleImage = extraJson.optInt("show_origin_scale_image", -1) > 0;

            delayShowStrategyType = extraJson.optInt("delay_show_strategy_type", 0);
            // When absent, delay_show_interval falls back to 2 and delay_show_timeout to -1.
            delayShowInterval = extraJson.optLong("delay_show_interval", 2);
            delayShowTimeout = extraJson.optLong("delay_show_timeout", -1);
            // Read with optInt and widened into the long field.
            delayShowType = extraJson.optInt("delay_show_type", 0);
            disableSmallLogoIcon = extraJson.optInt("disable_logo_icon", 0) > 0;
            mDisableLandscapeDragdown = extraJson.optInt("disable_landscape_dragdown", 0) > 0;
            mSoundType = extraJson.optString("sound_type");
            mPushArticleClass = extraJson.optString("push_article_class");
            mPushArticleType = extraJson.optString("push_article_type");

            mSmallImageLargeStyle = extraJson.optInt("small_image_large_style", -1);
            mMediaId = extraJson.optLong("media_id", 0);
            mShowRightButton = extraJson.optInt("show_right_button", 0);
            mAbstract = extraJson.optString("abstract");
            mShowAbstract = extraJson.optInt("show_abstract", -1);
            mAbstractLineNum = extraJson.optInt("abstract_line_num", 1);
            mEnableContentMarquee = extraJson.optInt("enable_content_marquee", -1);
            mEnableAbstractMarquee = extraJson.optInt("enable_abstract_marquee", -1);
            mArticleSource = extraJson.optString("article_source");
            mPushLogPb = extraJson.optString("push_log_pb");
            mLogoIconPosition = extraJson.optInt("logo_icon_position", 0);
            mCustomContentTextSize = extraJson.optInt("custom_content_text_size", -1);
            mPushStyle = extraJson.optInt("push_style", -1);
            mAvatarUrl = extraJson.optString("avatar_image_url");
            mMatchId = extraJson.optString("match_id");
            // A missing match_end gives false.
            mMatchFinish = extraJson.optBoolean("match_end");
            mShowTagInfo = extraJson.optInt("show_tag_info", -1) > 0;
            mTagInfo = extraJson.optString("tag_info");
            mTagInfoTextSize = extraJson.optInt("tag_info_text_size", -1);
            mPushDisplayStyleNew = extraJson.optInt("push_display_style_new", -1);
        }

        // The colors are parsed in order inside one try block, so a string that fails to parse
        // skips every color after it, including the tag color. The exception is reported and
        // logged, not thrown.
        try {
            // An empty string is skipped, so the field keeps its previous color.
            if (bgColorStr != null && bgColorStr.length() > 0) {
                bgColor = Color.parseColor(bgColorStr);
            }
            if (titleColorStr != null && titleColorStr.length() > 0) {
                titleColor = Color.parseColor(titleColorStr);
            }
            if (textColorStr != null && textColorStr.length() > 0) {
                textColor = Color.parseColor(textColorStr);
            }

            // Without extra there is no tag color to read; TextUtils.isEmpty treats null and empty
            // alike.
            String tagInfoColor = extraJson != null ? extraJson.optString("tag_info_color_s") : null;
            if (!TextUtils.isEmpty(tagInfoColor)) {
                mTagInfoTextColor = Color.parseColor(tagInfoColor);
            }
        } catch (Exception e) {
            ThrowableReporter.reportThrowable(e);
            Logger.logThrowable(logTag, "parse", e);
        }
    }


    /**
     * Deep clone, including {@link #mMessageExtras}.
     */
    protected PushMessageModel cloneDeep() throws CloneNotSupportedException {
        // super.clone copies every field shallowly. Strings are immutable, so only the mutable
        // MessageExtras needs its own copy.
        PushMessageModel model = (PushMessageModel) super.clone();
        // The copy constructor accepts null, so the clone always gets a non-null MessageExtras,
        // holding default values when the source had none.
        model.mMessageExtras = new MessageExtras(mMessageExtras);
        return model;
    }

    /**
     * 复制
     */
    public PushMessageModel copy() {
        // Returns null if cloning fails, after reporting the error, so callers must handle a null
        // copy.
        PushMessageModel model = null;
        try {
            model = cloneDeep();
        } catch (Throwable e) {
            ThrowableReporter.reportThrowable(e);
            return null;
        }
        return model;
    }

    /**
     * Both this method and isFromDelayShow return false when no MessageExtras is attached.
     */
    public boolean isFromLocalPull() {
        if (mMessageExtras != null) {
            return mMessageExtras.mFromLocalPull;
        }
        return false;
    }

    public boolean isFromDelayShow() {
        if (mMessageExtras != null) {
            return mMessageExtras.mFromDelayShow;
        }
        return false;
    }

    /**
     * Maps a priority name to the matching NotificationCompat priority value
     * (max 2, high 1, default 0, low -1, min -2).
     */
    public static int parsePriority(String priority) {
        // Matching is case-sensitive, and unrecognized names fall back to 0. The name must be
        // non-null, because a string switch on null throws.
        switch (priority) {
            case "max":
                return 2;
            case "high":
                return 1;
            case "default":
                return 0;
            case "low":
                return -1;
            case "min":
                return -2;
            default:
                return 0;

        }
    }

    /**
     * 解析pushmodel的type
     */
    public static int parseType(String type) {
        // The name is lower-cased first, so ARTICLE and article both give 0. Unrecognized names
        // also give 0, and only unknown gives -1. A null name throws.
        switch (type.toLowerCase()) {
            case "article":
                return 0;
            case "joke":
                return 4;
            case "user":
                return 3;
            case "badge":
                return 2;
            case "channel":
                return 1;
            case "unknown":
                return -1;
            default:
                return 0;
        }
    }

    /**
     * Never returns null or empty: an empty URL, a parse failure or a missing push_view parameter
     * all give common_push.
     */
    public static String getPushViewType(String url) {
        if (TextUtils.isEmpty(url)) {
            return "common_push";
        }
        String pushType = "";
        try {
            pushType = getPushViewTypeFromUri(Uri.parse(url));
        } catch (Throwable e) {
            pushType = "common_push";
        }

        return pushType;
    }

    /**
     * getQueryParameter can throw, for instance on an opaque URI. The error is logged, and the
     * result falls back to common_push just as for a missing parameter.
     */
    public static String getPushViewTypeFromUri(Uri uri) {
        String pushType = "common_push";
        if (uri == null) {
            return pushType;
        }
        try {
            pushType = uri.getQueryParameter("push_view");
        } catch (Throwable e) {
            Logger.logMessage(logTag, "getPushViewTypeFromUri Error " + e);
        }

        if (TextUtils.isEmpty(pushType)) {
            pushType = "common_push";
        }

        return pushType;
    }

    /**
     * True only when the open URL's push_view parameter is exactly interaction.
     */
    public boolean isInteraction() {
        return isInteractionView(pushViewType);
    }

    public static boolean isInteractionView(String pushView) {
        return "interaction".equals(pushView);
    }


    /**
     * Returns null for an empty URL, a parse failure or a missing log_extra parameter; parse
     * errors are swallowed without logging.
     */
    public static String getLogExtra(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String logExtra = null;
        try {
            logExtra = getLogExtraFromUri(Uri.parse(url));
        } catch (Throwable e) {

        }
        return logExtra;
    }

    /**
     * Errors from getQueryParameter are logged and give null.
     */
    public static String getLogExtraFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        String logExtra = null;
        try {
            logExtra = uri.getQueryParameter("log_extra");
        } catch (Throwable e) {
            Logger.logMessage(logTag, "getPushViewTypeFromUri Error " + e);
        }

        return logExtra;

    }

    /**
     * True for max and high priority values.
     */
    public boolean isTopPriority() {
        // priority holds values from parsePriority, so this is true for 2 (max) and 1 (high).
        return priority >= 1;
    }

    /**
     * Prefers the large image URL; otherwise returns the small one as is, which may itself be
     * empty or null.
     */
    public String getImageUrl() {
        if (!StringUtils.isEmpty(largeImageUrl)) {
            return largeImageUrl;
        } else {
            return smallImageUrl;
        }
    }

    /**
     * True if either URL is non-empty, which matches the cases where getImageUrl returns a
     * non-empty value.
     */
    public boolean hasImageUrl() {
        return !StringUtils.isEmpty(largeImageUrl) || !StringUtils.isEmpty(smallImageUrl);
    }


    /**
     * Any nonzero value counts; loadFromJson defaults it to 1.
     */
    public boolean isPassThrough() {
        return passThrough != 0;
    }

    /**
     * Returns false when no extras are attached, even though a new MessageExtras sets this flag to
     * true.
     */
    public boolean isAutoHideWhenShow() {
        if (mMessageExtras == null) {
            return false;
        }
        return mMessageExtras.isAutoHideWhenShow;
    }

    /**
     * Creates the extras object on first use, so the other flags start at their MessageExtras
     * defaults.
     */
    public void setAutoHideWhenShow(boolean value) {
        if (mMessageExtras == null) {
            mMessageExtras = new MessageExtras();
        }
        mMessageExtras.isAutoHideWhenShow = value;
    }

    /**
     * A narrowing cast: values beyond the int range wrap, keeping the low 32 bits.
     */
    private int toInt(long value) {
        return (int) value;
    }

}
