/*
 * Defines the payload types for the app's analytics events as nested classes of one holder, plus
 * two static helpers for building parameter maps. Most nested types extend StatisticEvent2 or
 * LegacyStatisticParams. They expose public fields whose reported keys come from Gson's
 * @SerializedName, and they override getTagName to name the event; several subclasses reuse a
 * parent's fields and change only that name. A few constructors copy values from an
 * EventParamHelper into a map and hand it to combineMapV3, and a few static report methods fill an
 * event and pass it to StatisticSender.send. Static lookup tables turn internal labels such as
 * refresh types, share platforms, share positions and launch methods into reported values, and
 * LaunchLogEvent keeps one static pending value that parseCampaign sets and the next
 * setLaunchMethod call consumes.
 */
package com.ss.android.framework.statistic.model;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.detailaction.ParaInfo;
import com.ss.android.framework.statistic.StatisticPages;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.action.FavouriteEvent;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves only as a namespace: it holds no instance state, and every nested class is declared
 * static, so each event is created without an EventUtils instance.
 */
public class EventUtils {
  /**
   * Log tag for the debug message that getMappedValue writes when a key has no mapping.
   */
  public static final String TAG = "EventUtils";

  /**
   * Shorthand for putParamAs with the same source and destination key. For example, key "page"
   * with a helper value of "feed" adds "page" -> "feed", while a key that has no value in the
   * helper leaves params as it was.
   */
  public static void putParam(EventParamHelper ph, Map<String, Object> params, String key) {
    putParamAs(ph, params, key, key);
  }

  // Copies the helper's value for srcKey into params under destKey, if present.
  public static void putParamAs(EventParamHelper ph, Map<String, Object> params, String srcKey, String destKey) {
    // The helper is read once per key and a null result is dropped, so no null-valued entry is
    // added and nothing params already holds under destKey is overwritten by a null. A non-null
    // value does replace an earlier entry. Neither ph nor params is checked, so both must be
    // non-null here.
    String value = ph.getString(srcKey);
    if (value != null) {
      params.put(destKey, value);
    }
  }

  /**
   * Returns the mapped value for key, or null. containsKey is checked first, so a key that is
   * present but mapped to null returns null without a log line, while an absent key also returns
   * null but is logged. Example with CategoryRefreshEvent.REFRESH_TYPE_NAMES: "Pull Down" gives
   * "pull"; "Swipe" is not a key there, so the result is null and "Unknown mapping : Swipe" is
   * logged when debugging is on.
   */
  public static String getMappedValue(Map<String, String> map, String key) {
    if (map.containsKey(key)) {
      return map.get(key);
    }

    // The log string is only built inside this check, so when Logger.isDebug() returns false a
    // missing key costs nothing beyond the lookup.
    if (Logger.isDebug()) {
      Logger.d(TAG, "Unknown mapping : " + key);
    }

    return null;
  }

  /**
   * Shared base of the login show, click and result events. It declares the article context fields
   * that every login event reports and, on construction, merges the helper's common parameters;
   * callers assign the declared fields afterwards.
   */
  public abstract static class LoginBaseEvent extends StatisticEvent2 {
    @SerializedName("login_from")
    public String mLoginFrom;
    @SerializedName("item_id")
    public String mItemId;
    @SerializedName("group_id")
    public String mGroupId;
    @SerializedName("category_name")
    public String mCategoryName;
    @SerializedName("article_class")
    public String mArticleClass;
    @SerializedName("article_sub_class")
    public String mArticleSubClass;

    /**
     * A null helper skips the merge entirely, leaving only the declared fields. Otherwise
     * addCommonParams(ph, null) builds a fresh ordered map, and that map is passed to
     * combineMapV3. Because this call runs inside the base constructor, an override of
     * addCommonParams in a subclass would run before that subclass's own field initializers (such
     * as mIsNative = -1 in LoginResultEvent) have been applied.
     */
    public LoginBaseEvent(EventParamHelper ph) {
      if (ph != null) {
        combineMapV3(addCommonParams(ph, null));
      }
    }

    /**
     * Adds the four common login parameters to params, creating a LinkedHashMap when params is
     * null so that entries keep the order in which they are put. A null helper returns params
     * unchanged, which is a new empty map if none was given. Keys the helper lacks are skipped, so
     * a helper holding only "page" -> "feed" yields a one-entry map.
     */
    public Map<String, Object> addCommonParams(EventParamHelper ph, Map<String, Object> params) {
      if (params == null) {
        params = new LinkedHashMap<>();
      }

      if (ph == null) {
        return params;
      }

      putParam(ph, params, "enter_from");
      putParam(ph, params, "oppo");
      putParam(ph, params, "page");
      putParam(ph, params, "section");
      // Returns the same map object it was given, so a caller that passes its own map sees the
      // entries added in place and the return value is that same reference.
      return params;
    }
  }

  /**
   * Carries only the inherited login fields and common parameters; it differs from the other login
   * events only in its tag name.
   */
  public static class LoginShowEvent extends EventUtils.LoginBaseEvent {
    public LoginShowEvent(EventParamHelper ph) {
      super(ph);
    }

    @Override
    public String getTagName() {
      return "login_show";
    }
  }

  /**
   * Adds the login method on top of the base fields. The value is assigned by the caller after
   * construction, because the constructor only merges helper parameters.
   */
  public static class LoginClickEvent extends EventUtils.LoginBaseEvent {
    @SerializedName("login_type")
    public String mLoginType;

    public LoginClickEvent(EventParamHelper ph) {
      super(ph);
    }

    @Override
    public String getTagName() {
      return "login_click";
    }
  }

  /**
   * Outcome of a login attempt with timing and error details. The boxed fields (Integer, Long)
   * stay null until assigned, while the two int flags always hold a number.
   */
  public static class LoginResultEvent extends EventUtils.LoginBaseEvent {
    @SerializedName("result")
    public String mLoginResult;
    @SerializedName("login_type")
    public String mLoginType;
    @SerializedName("error_step")
    public String mStep;
    @SerializedName("error_string")
    public String mErrorString;
    @SerializedName("error_code")
    public Integer mErrorCode;
    @SerializedName("api_duration")
    public Long mApiDuration;
    @SerializedName("token_duration")
    public Long mTokenDuration;
    @SerializedName("api_continue_duration")
    public Long mApiContinueDuration;
    /**
     * Primitive, so it is 0 unless the caller sets it.
     */
    @SerializedName("is_continue")
    public int mIsContinue;

    /**
     * Starts at -1 rather than 0, so an event where this was never set can be told apart from an
     * explicit 0 or 1. The initializer runs only after the LoginBaseEvent constructor has
     * returned.
     */
    @SerializedName("is_native")
    public int mIsNative = -1;

    public LoginResultEvent(EventParamHelper ph) {
      super(ph);
    }

    @Override
    public String toString() {
      // Builds a one-line readable summary for logs from the result, login type, step, error
      // string, token time and API time. mErrorCode, mApiContinueDuration and the two int flags
      // are left out, and any null field prints as "null".
      return "登陆结束，结果：" +
          mLoginResult + " 登陆平台：" + mLoginType + " 登陆阶段：" + mStep + " 登陆错误码：" + mErrorString
          + " TOKEN耗时：" + mTokenDuration + " API耗时：" + mApiDuration;
    }

    @Override
    public String getTagName() {
      return "login_result";
    }
  }

  /**
   * Reported when the notification entrance is tapped. The badge count is carried as a String and
   * the login status as an int that reports 0 unless set.
   */
  public static class NotifyEntranceClickEvent extends StatisticEvent2 {

    @SerializedName("enter_by")
    public String mEnterBy;

    @SerializedName("notify_entrance_badge_count")
    public String mNotifyEntranceBadgeCount;

    @SerializedName("impr_id")
    public String mImprId;

    @SerializedName("login_status")
    public int mLoginStatus;

    @Override
    public String getTagName() {
      return "notify_entrance_click";
    }
  }

  public static class NotifySettingsEnterEvent extends StatisticEvent2 {

    @Override
    public String getTagName() {
      return "notify_settings_enter";
    }
  }

  public static class UgcEntranceClickEvent extends StatisticEvent2 {

    @SerializedName("publish_type")
    public String publishType;

    @Override
    public String getTagName() {
      return "ugc_entrance_click";
    }
  }

  /**
   * The banner show and click events declare no fields of their own and differ only in tag name.
   */
  public static class MetabBannerShowEvent extends StatisticEvent2 {

    @Override
    public String getTagName() {
      return "metab_banner_show";
    }
  }

  public static class MetabBannerClickEvent extends StatisticEvent2 {

    @Override
    public String getTagName() {
      return "metab_banner_click";
    }
  }

  /**
   * Same pattern for notification list items: no fields of their own, with show and click told
   * apart only by the tag name.
   */
  public static class NotifyItemClickEvent extends StatisticEvent2 {

    @Override
    public String getTagName() {
      return "notify_item_click";
    }
  }

  public static class NotifyItemShowEvent extends StatisticEvent2 {

    @Override
    public String getTagName() {
      return "notify_item_show";
    }
  }

  /**
   * Extends LegacyStatisticParams rather than StatisticEvent2, like several events below; position
   * is its only field.
   */
  public static class BlankPageGuideLinkShowEvent extends LegacyStatisticParams {

    @SerializedName("position")
    public String position;

    @Override
    public String getTagName() {
      return "blank_page_guide_link_show";
    }
  }

  public static class DeleteHistoryEvent extends LegacyStatisticParams {
    /**
     * A primitive int, so a count the caller never sets reports 0.
     */
    @SerializedName("count")
    public int count;

    @SerializedName("position")
    public String position;

    @Override
    public String getTagName() {
      return "delete_history";
    }
  }

  public static class EnterHistoryPageListEvent extends LegacyStatisticParams {

    @SerializedName("click_by")
    public String enter_by;

    @Override
    public String getTagName() {
      return "enter_history_page_list";
    }
  }

  public static class EnterLikesPageListEvent extends LegacyStatisticParams {

    /**
     * Same field and key as EnterHistoryPageListEvent; only the tag name differs.
     */
    @SerializedName("click_by")
    public String enter_by;

    @Override
    public String getTagName() {
      return "enter_likes_page_list";
    }
  }

  public static class InstalledAppListEvent extends StatisticEvent2 {

    /**
     * Holds the list as one String rather than a collection, so it is reported exactly as
     * assigned.
     */
    @SerializedName("installed_applist")
    public String installedAppList;

    @Override
    public String getTagName() {
      return "rd_installed_app_list";
    }
  }

  public static class RdShowResultEvent extends StatisticEvent2 {

    /**
     * A single String of ids rather than a list.
     */
    @SerializedName("gids")
    public String gids;

    @Override
    public String getTagName() {
      return "rd_show_result";
    }
  }

  public static class HistoryEditIconClickEvent extends LegacyStatisticParams {

    @Override
    public String getTagName() {
      return "history_edit_icon_click";
    }
  }

  public static class NrLeftPageClickEvent extends StatisticEvent2 {

    @SerializedName("brand")
    public String brand;

    @SerializedName("click_by")
    public String click_by;

    @Override
    public String getTagName() {
      return "nr_left_page_click";
    }
  }

  /**
   * The bubble show and click events both declare alert_type but are separate classes, not a
   * parent and subclass, so a change to the field has to be made in each.
   */
  public static class NotifyBubbleShowEvent extends LegacyStatisticParams {

    @SerializedName("alert_type")
    public String alert_type;

    @Override
    public String getTagName() {
      return "notify_bubble_show";
    }
  }

  public static class NotifyBubbleClickEvent extends LegacyStatisticParams {

    @SerializedName("alert_type")
    public String alert_type;

    @Override
    public String getTagName() {
      return "notify_bubble_click";
    }
  }

  public static class DoubleClickEvent extends LegacyStatisticParams {

    @SerializedName("video_direct_type")
    public String mVideoDirectType;

    @Override
    public String getTagName() {
      return "double_click";
    }
  }

  public static class EnterDownloadPageListEvent extends StatisticEvent2 {

    @SerializedName("click_by")
    public String mClickBy;

    @SerializedName("network")
    public String mNetwork;

    @Override
    public String getTagName() {
      return "enter_download_page_list";
    }
  }

  public static class EnterHomepageEvent extends LegacyStatisticParams {

    @SerializedName("position")
    public String mPosition;

    /**
     * A primitive long, so an unset target reports 0, while the String fields of this event stay
     * null until assigned.
     */
    @SerializedName("to_user_id")
    public long mToUserID;

    @SerializedName("click_by")
    public String mClickBy;

    @SerializedName("with_user_tag")
    public String mWithUserTag;

    @SerializedName("owner")
    public String mOwner;

    @Override
    public String getTagName() {
      return "enter_homepage";
    }
  }

  public static class DashboardEntranceClickEvent extends StatisticEvent2 {

    @Override
    public String getTagName() {
      return "dashboard_entrance_click";
    }
  }

  public static class VideoSwipeGestureGuideShowEvent extends LegacyStatisticParams {

    @SerializedName("tab")
    public String mTab;

    @Override
    public String getTagName() {
      return "video_swipe_gesture_guide_show";
    }
  }

  /**
   * Repeats mTab from the show event and adds mDismissBy. The two classes are not related by
   * inheritance, so each declares its own tab field.
   */
  public static class VideoSwipeGestureGuideDismissEvent extends LegacyStatisticParams {

    @SerializedName("tab")
    public String mTab;

    @SerializedName("dismiss_by")
    public String mDismissBy;

    @Override
    public String getTagName() {
      return "video_swipe_gesture_guide_dismiss";
    }
  }

  public static class BackPreviousPageEvent extends LegacyStatisticParams {

    @SerializedName("return_method")
    public String mReturnMethod;

    @Override
    public String getTagName() {
      return "back_previous_page";
    }
  }

  public static class DoubleListVideoGestureEvent extends LegacyStatisticParams {

    @SerializedName("swipe_by")
    public String mSwipeBy;

    @Override
    public String getTagName() {
      return "double_list_video_gesture";
    }
  }

  public static class AlertShowEvent extends StatisticEvent2 {
    @SerializedName("alert_id")
    public String mAlertId;

    @SerializedName("type")
    public String mType;

    @SerializedName("stage_level")
    public int mStageLevel;

    @SerializedName("enter_from")
    public String mEnterFrom;

    @Override
    public String getTagName() {
      return "alert_show";
    }
  }

  /**
   * Repeats all four fields of AlertShowEvent instead of extending it, then adds the user's choice
   * and interest selection. interests_count is boxed so it can stay null, while mStageLevel always
   * reports a number.
   */
  public static class AlertClickEvent extends StatisticEvent2 {
    @SerializedName("alert_id")
    public String mAlertId;

    @SerializedName("type")
    public String mType;

    @SerializedName("stage_level")
    public int mStageLevel;

    @SerializedName("enter_from")
    public String mEnterFrom;

    @SerializedName("choose")
    public String choose;

    @SerializedName("interests_count")
    public Integer interests_count;

    @SerializedName("interests_choose")
    public String interest_choose;

    @Override
    public String getTagName() {
      return "alert_click";
    }
  }

  /**
   * The stories guide and red point events come in show/over pairs; only the guide's over event
   * records a position.
   */
  public static class StoriesTabGuideShowEvent extends LegacyStatisticParams {
    @Override
    public String getTagName() {
      return "stories_tab_guide_show";
    }
  }

  public static class StoriesTabGuideOverEvent extends LegacyStatisticParams {
    @SerializedName("position")
    public String position;

    @Override
    public String getTagName() {
      return "stories_tab_guide_over";
    }
  }

  public static class StoriesRedPointShowEvent extends LegacyStatisticParams {
    @Override
    public String getTagName() {
      return "stories_red_point_show";
    }
  }

  public static class StoriesRedPointOverEvent extends LegacyStatisticParams {
    @Override
    public String getTagName() {
      return "stories_red_point_over";
    }
  }

  public static class ArticleCommentIconClickEvent extends StatisticEvent2 {
    @SerializedName("position")
    public String position;

    @SerializedName("enter_from")
    public String enter_from;

    @Override
    public String getTagName() {
      return "article_comment_icon_click";
    }
  }

  public static class AppactiveChooseLanguageShowEvent extends LegacyStatisticParams {
    @Override
    public String getTagName() {
      return "appactive_choose_language_show";
    }
  }

  public static class EnterWriteFeedbackPageEvent extends LegacyStatisticParams {
    @SerializedName("position")
    public String position;

    @Override
    public String getTagName() {
      return "enter_write_feedback_page";
    }
  }

  public static class FeedbackPostResultEvent extends LegacyStatisticParams {
    @SerializedName("position")
    public String position;
    @SerializedName("result")
    public String result;

    @Override
    public String getTagName() {
      return "feedback_post_result";
    }
  }

  /**
   * Inherits class_name and group_id from FeedMoreClickEvent and overrides only the tag name. Java
   * also resolves the inherited static reportMoreClick through this class, but that method always
   * builds a plain FeedMoreClickEvent.
   */
  public static class FeedMoreFeedbackClickEvent extends FeedMoreClickEvent {
    /**
     * Creates, fills and sends the event in one call. groupId is turned into text with
     * String.valueOf, so 42 becomes "42" and a negative id keeps its minus sign.
     */
    public static void reportMoreFeedbackClick(String cardName, long groupId) {
      FeedMoreFeedbackClickEvent clickEvent = new FeedMoreFeedbackClickEvent();
      clickEvent.mSimpleClassName = cardName;
      clickEvent.mGroupId = String.valueOf(groupId);
      StatisticSender.send(clickEvent);
    }

    @Override
    public String getTagName() {
      return "feed_more_feedback_click";
    }
  }

  /**
   * Base of the feed more-actions click events. The group id is stored as a String, even though
   * both report methods take a long.
   */
  public static class FeedMoreClickEvent extends LegacyStatisticParams {

    @SerializedName("class_name")
    public String mSimpleClassName;

    @SerializedName("group_id")
    public String mGroupId;

    /**
     * Same steps as the feedback variant but sends a feed_more_click event; cardName is stored as
     * given, null included.
     */
    public static void reportMoreClick(String cardName, long groupId) {
      FeedMoreClickEvent clickEvent = new FeedMoreClickEvent();
      clickEvent.mSimpleClassName = cardName;
      clickEvent.mGroupId = String.valueOf(groupId);
      StatisticSender.send(clickEvent);
    }

    @Override
    public String getTagName() {
      return "feed_more_click";
    }
  }

  public static class CommentImpressionEvent extends LegacyStatisticParams {

    @Override
    public String getTagName() {
      return "comment_impression";
    }
  }

  /**
   * Records the locale before and after the user picks one; the field names use "language" while
   * the keys use "locale".
   */
  public static class ChooseLocaleSubmitEvent extends LegacyStatisticParams {

    @SerializedName("position")
    public String position;
    @SerializedName("original_locale")
    public String original_language;
    @SerializedName("choose_locale")
    public String choose_language;

    @Override
    public String getTagName() {
      return "choose_locale_submit";
    }
  }

  public static class UserPortraitNameChangeClickEvent extends LegacyStatisticParams {

    @SerializedName("click_by")
    public String clickby;
    /**
     * The change flags are primitive ints, so each reports 0 unless set.
     */
    @SerializedName("is_change_portrait")
    public int isChangeAvatar;
    @SerializedName("is_change_name")
    public int isChangeName;
    @SerializedName("position")
    public String position;

    @Override
    public String getTagName() {
      return "user_portrait_name_change_click";
    }
  }

  public static class MeProfileTabEvent extends StatisticEvent2 {

    @SerializedName("enter_method")
    public String enter_method;
    @SerializedName("tab_name")
    public String tab_name;

    @Override
    public String getTagName() {
      return "me_profile_tab";
    }
  }

  public static class ApplogInitLocaleEvent extends StatisticEvent2 {

    @SerializedName("position")
    public String position;

    @SerializedName("applog_locale")
    public String mApploglocale;

    @SerializedName("app_locale")
    public String mApplocale;

    @Override
    public String getTagName() {
      return "applog_init_locale";
    }
  }

  /**
   * Cold start timings broken into stages, all primitive longs, so a stage the caller never
   * measures reports 0. Nothing here checks that the stages add up to duration.
   */
  public static class ColdAppLaunchDurationEvent extends StatisticEvent2 {

    @SerializedName("duration")
    public long duration;
    @SerializedName("application_to_splash")
    public long applicationToSplash;
    @SerializedName("splash_to_feed")
    public long splashToFeed;
    @SerializedName("resume_to_feed")
    public long resumeToFeed;
    @SerializedName("create_to_resume")
    public long createToResume;

    @Override
    public String getTagName() {
      return "cold_app_launch_duration";
    }
  }

  /**
   * The tag carries an rd_ prefix that the class name lacks; launchCount is a String rather than a
   * number.
   */
  public static class ColdAppLaunchSceneEvent extends StatisticEvent2 {

    @SerializedName("launch_count")
    public String launchCount;
    @SerializedName("scene")
    public String scene;

    @Override
    public String getTagName() {
      return "rd_cold_app_launch_scene";
    }
  }

  public static class ColdLaunchViewLoadStatusEvent extends StatisticEvent2 {

    @SerializedName("name")
    public String name;
    @SerializedName("index")
    public int index;
    @SerializedName("hit_cache")
    public String hitCache;

    @Override
    public String getTagName() {
      return "rd_cold_launch_view_load_status";
    }
  }

  public static class ColdLaunchAsyncPreloadEndEvent extends StatisticEvent2 {

    @SerializedName("name")
    public String name;

    @Override
    public String getTagName() {
      return "rd_cold_launch_async_preload_end";
    }
  }

  /**
   * Outcome of opening an article detail page, with a nested timeline that callers can mark while
   * loading and rendering.
   */
  public static class ArticleDetailLoadResultEvent extends StatisticEvent2 {
    /**
     * Mutable timestamps in wall-clock milliseconds. Each mark method overwrites its field with
     * the current time, so calling one twice keeps only the later time. startTime has no mark
     * method and is assigned directly. Unmarked fields stay 0, so a difference such as loadEndTime
     * - loadStartTime only means something once both were marked; for marks at 1,000 and 1,350 it
     * gives 350 ms.
     */
    public static class LoadTimeline {
      public long startTime = 0;
      public long loadStartTime = 0;
      public long loadEndTime = 0;
      public long renderStartTime = 0;
      public long renderEndTime = 0;

      /**
       * Starts as success; a failure is recorded by setting it false, along with resultCode and
       * failureReason.
       */
      public boolean isSuccess = true;
      public int resultCode;
      public String failureReason;

      public boolean isCached = false;

      public void markLoadStart() {
        // System.currentTimeMillis follows the wall clock, which can be changed while the page
        // loads, so the gap between two marks can come out negative or inflated.
        loadStartTime = System.currentTimeMillis();
      }

      public void markLoadEnd() {
        loadEndTime = System.currentTimeMillis();
      }

      public void markRenderStart() {
        renderStartTime = System.currentTimeMillis();
      }

      public void markRenderEnd() {
        renderEndTime = System.currentTimeMillis();
      }
    }

    @SerializedName("load_type")
    public String mLoadType;

    @SerializedName("result")
    public String mResult;

    @SerializedName("failure_type")
    public String mFailureType;

    @SerializedName("page_type")
    public String mPageType;

    @SerializedName("article_class")
    public String mArticleClass;

    @SerializedName("group_id")
    public String mGroupId;

    @SerializedName("duration")
    public long mDuration;

    @SerializedName("to_dom_ready")
    public long mToDomReady;

    @SerializedName("load_content_duration")
    public long mLoadContentDuration;

    @SerializedName("enter_from")
    public String mEnterFrom;

    /**
     * Starts at -1, so an event whose preload type was never set can be told apart from type 0.
     */
    @SerializedName("rd_preload_type")
    public int mRdPreloadType = -1;

    @SerializedName("rd_is_shot_web_preload")
    public int mRdIsHitWebPreload = 0;

    @SerializedName("rd_is_amp")
    public int isAmp;

    @SerializedName("native_escaped")
    public int mNativeEscaped;

    @Override
    public String getTagName() {
      return "article_detail_load_result";
    }
  }

  /**
   * Declares the same eight fields and keys as FirstStreamRequestLogEvent below; the two differ
   * only in tag name, and a field added to one is not seen by the other.
   */
  public static class RdFirstStreamRequestLogEvent extends StatisticEvent2 {

    @SerializedName("time_cost")
    public long mTimeCost;

    @SerializedName("result")
    public String mResult;

    @SerializedName("error_message")
    public String mErrorMessage;

    @SerializedName("error_exception")
    public String mErrorException;

    @SerializedName("extra")
    public String mExtra;

    /**
     * The two elapsed times are boxed Longs that stay null until set, unlike the primitive
     * mTimeCost.
     */
    @SerializedName("start_elapsed_time")
    public Long mStartElapsedTime;

    @SerializedName("response_elapsed_time")
    public Long mResponseElapsedTime;

    @SerializedName("failure_cause")
    public String mFailureCause;

    @Override
    public String getTagName() {
      return "rd_first_stream_request_log";
    }
  }

  /**
   * Twin of RdFirstStreamRequestLogEvent without the rd_ prefix in its tag.
   */
  public static class FirstStreamRequestLogEvent extends StatisticEvent2 {

    @SerializedName("time_cost")
    public long mTimeCost;

    @SerializedName("result")
    public String mResult;

    @SerializedName("error_message")
    public String mErrorMessage;

    @SerializedName("error_exception")
    public String mErrorException;

    @SerializedName("extra")
    public String mExtra;

    @SerializedName("start_elapsed_time")
    public Long mStartElapsedTime;

    @SerializedName("response_elapsed_time")
    public Long mResponseElapsedTime;

    @SerializedName("failure_cause")
    public String mFailureCause;

    @Override
    public String getTagName() {
      return "first_stream_request_log";
    }
  }

  public static class DeferredAppLinkEvent extends StatisticEvent2 {

    @SerializedName("status")
    public String mStatus;

    /**
     * Boxed, so it stays null until set; the campaign fields are plain Strings.
     */
    @SerializedName("time_after_start")
    public Long mTimeAfterStart;

    @SerializedName("source")
    public String mSource;

    @SerializedName("open_url")
    public String mOpenUrl;

    @SerializedName("campaign_channel_id")
    public String mCompaignChannelId;

    @SerializedName("campaign_group_id")
    public String mCompaignGroupid;

    @SerializedName("campaign_extra")
    public String mCompaignExtra;

    @SerializedName("campaign_search_query")
    public String mCompaignSearchQuery;

    @Override
    public String getTagName() {
      return "deferred_app_link";
    }
  }

  public static class GenderSwitchEvent extends StatisticEvent2 {

    /**
     * Codes 0, 1 and 2 map to "male", "female" and "other"; any other code gives null from
     * HashMap.get. The map is public and mutable, and it is filled once when the class
     * initializes.
     */
    public static final Map<Integer, String> GENDER_NAMES = new HashMap<>();

    static {
      GENDER_NAMES.put(0, "male");
      GENDER_NAMES.put(1, "female");
      GENDER_NAMES.put(2, "other");
    }

    @SerializedName("set_from")
    public String setFrom;

    /**
     * Holds the reported string, not the numeric code; for example GENDER_NAMES.get(1) gives
     * "female".
     */
    @SerializedName("switch_to")
    public String mSwitchTo;

    @Override
    public String getTagName() {
      return "gender_switch";
    }
  }

  /**
   * The withdrawn type is text, while the reason is a primitive int that reports 0 when unset.
   */
  public static class PgcWithdrawnReasonShowEvent extends StatisticEvent2 {

    @SerializedName("withdrawn_type")
    public String mWithdrawnType;

    @SerializedName("withdrawn_reason")
    public int mWithdrawnReason;

    @Override
    public String getTagName() {
      return "pgc_withdrawn_reason_show";
    }
  }

  public static class EnterCommentAreaEvent extends StatisticEvent2 {
    public EnterCommentAreaEvent(EventParamHelper ph) {

    }

    @Override
    public String getTagName() {
      return "enter_comment_area";
    }
  }

  /**
   * Records the comment id and time spent as primitive longs, each reporting 0 when unset.
   */
  public static class CommentDetailExitEvent extends StatisticEvent2 {

    @SerializedName("by_comment_id")
    public long mByCommentId;

    @SerializedName("duration")
    public long mDuration;

    public CommentDetailExitEvent(EventParamHelper ph) {

    }

    @Override
    public String getTagName() {
      return "comment_detail_exit";
    }
  }

  public static class EnterCommentDetailEvent extends StatisticEvent2 {

    @SerializedName("is_crawled")
    public int isCrawled;

    @SerializedName("by_comment_id")
    public long mByCommentId;

    public EnterCommentDetailEvent(EventParamHelper ph) {

    }

    @Override
    public String getTagName() {
      return "enter_comment_detail";
    }
  }

  /**
   * Inherits mTheme and mViewTab from DiscoveryChangeVideoClickEvent and changes only the tag
   * name; the parent is declared further down, which Java allows for nested classes.
   */
  public static class EnterHotDetailEvent extends DiscoveryChangeVideoClickEvent {

    @Override
    public String getTagName() {
      return "enter_hot_detail";
    }
  }

  public static class RtArticleApi403Event extends StatisticEvent2 {
    @SerializedName("user_id")
    public long mUserId;

    @SerializedName("group_id")
    public long mGroupId;

    @SerializedName("is_full_api")
    public int isFullApi;

    /**
     * Reads the user id from AccountDataManager at the moment of the call, so it reflects that
     * manager's current value rather than one captured earlier. The boolean becomes 1 or 0:
     * report403(true, 7) sends is_full_api 1 and group_id 7.
     */
    public static void report403(boolean isFullApi, long groupId) {
      RtArticleApi403Event event = new RtArticleApi403Event();
      event.mUserId = AccountDataManager.getInstance().getUserId();
      event.mGroupId = groupId;
      event.isFullApi = isFullApi ? 1 : 0;
      StatisticSender.send(event);
    }

    @Override
    public String getTagName() {
      return "rt_article_api_403";
    }
  }

  public static class DiscoveryChangeVideoClickEvent extends StatisticEvent2 {

    @SerializedName("theme")
    public String mTheme;

    @SerializedName("view_tab")
    public String mViewTab;

    @Override
    public String getTagName() {
      return "discovery_change_video_click";
    }
  }

  /**
   * Reports a feed load exception; its two flags are booleans, unlike the int flags that many
   * other events here use.
   */
  public static class StreamExceptionEvent extends LegacyStatisticParams {

    @SerializedName("category")
    public String category;

    @SerializedName("position")
    public String position;

    @SerializedName("refresh_type")
    public String refreshType;

    @SerializedName("extra")
    public String extraLog;

    @SerializedName("is_active")
    public boolean isActive;

    @SerializedName("is_from_local")
    public boolean isFromLocal;

    @SerializedName("launch_times")
    public int launchTimes;

    @Override
    public String getTagName() {
      return "stream_exception_event";
    }
  }

  /**
   * Pairs the group id requested with the one returned; mRequestApi is an int that reports 0 when
   * unset.
   */
  public static class GidNotMatchEvent extends StatisticEvent2 {

    @SerializedName("request_group_id")
    public String mRequestGid;

    @SerializedName("response_group_id")
    public String mResponseGid;

    @SerializedName("request_api")
    public int mRequestApi;

    @Override
    public String getTagName() {
      return "gid_not_match";
    }
  }

  public static class SearchBarClickEvent extends StatisticEvent2 {

    @SerializedName("category_name")
    public String mCategoryName;

    @SerializedName("word_content")
    public String mWordContent;

    /**
     * Reported under with_inbox_word; as an int it is 0 unless set.
     */
    @SerializedName("with_inbox_word")
    public int mHasWord;

    @SerializedName("view_tab")
    public String mViewTab;

    @Override
    public String getTagName() {
      return "search_bar_click";
    }
  }

  /**
   * Base for the search word show and click events; mRank is primitive, so an unset rank reports
   * 0.
   */
  public static class SearchWordShowEvent extends StatisticEvent2 {

    @SerializedName("word_type")
    public String mWordType;

    @SerializedName("word_content")
    public String mWordContent;

    @SerializedName("search_source")
    public String mSearchSource;

    @SerializedName("query")
    public String mQuery;

    @SerializedName("rank")
    public int mRank;

    @SerializedName("search_id")
    public String mSearchId;

    @Override
    public String getTagName() {
      return "search_word_show";
    }
  }

  /**
   * Same fields as SearchWordShowEvent with only the tag name changed, so both events report the
   * same keys.
   */
  public static class SearchWordClickEvent extends SearchWordShowEvent {
    @Override
    public String getTagName() {
      return "search_word_click";
    }
  }

  public static class SearchModuleShowEvent extends StatisticEvent2 {

    @SerializedName("module_rank")
    public int mModuleRank;

    @SerializedName("item_type")
    public String mItemType;

    @SerializedName("item_num")
    public int mItemNum;

    @SerializedName("search_source")
    public String mSearchSource;

    @SerializedName("query")
    public String mQuery;

    @Override
    public String getTagName() {
      return "search_module_show";
    }
  }

  public static class AssociateWordShowEvent extends StatisticEvent2 {

    @SerializedName("word_cnt")
    public int mWordCnt;

    @SerializedName("word_list")
    public String mWordList;

    @SerializedName("raw_query")
    public String mRawQuery;

    @Override
    public String getTagName() {
      return "associate_word_show";
    }
  }

  /**
   * Adds the picked word and its rank to the word count, list and raw query inherited from the
   * show event.
   */
  public static class AssociateWordClickEvent extends AssociateWordShowEvent {

    @SerializedName("word_content")
    public String mWordContent;

    @SerializedName("rank")
    public int mRank;

    @Override
    public String getTagName() {
      return "associate_word_click";
    }
  }

  public static class SearchEvent extends StatisticEvent2 {

    @SerializedName("search_from")
    public String mSearchFrom;

    @SerializedName("view_tab")
    public String mViewTab;

    @SerializedName("search_query")
    public String mSearchQuery;

    @Override
    public String getTagName() {
      return "search";
    }
  }

  public static class ClearSearchHistoryClickEvent extends StatisticEvent2 {

    @SerializedName("choose")
    public String mChoose;

    @Override
    public String getTagName() {
      return "clear_search_history_click";
    }
  }

  public static class ClearSearchHistorySingleClickEvent extends StatisticEvent2 {

    @SerializedName("word_content")
    public String mWordContent;

    @Override
    public String getTagName() {
      return "clear_search_history_single_click";
    }
  }

  public static class GoDetailRetryEvent extends StatisticEvent2 {

    @SerializedName("detail_mode")
    public String mDetailMode;

    @SerializedName("error_msg")
    public String mErrorMsg;

    @SerializedName("article_class")
    public String mArticleClass;

    @SerializedName("article_sub_class")
    public String mArticleSubClass;

    @Override
    public String getTagName() {
      return "go_detail_retry";
    }
  }

  /**
   * Reports how long the alert stayed up as a primitive long; the click event below reports the
   * choice instead.
   */
  public static class CampaignShowEvent extends StatisticEvent2 {

    @SerializedName("alert_id")
    public String mAlertId;

    @SerializedName("feed_alert_duration")
    public long mDuration;

    @Override
    public String getTagName() {
      return "campaign_show";
    }
  }

  public static class CampaignClickEvent extends StatisticEvent2 {

    @SerializedName("alert_id")
    public String mAlertId;

    @SerializedName("choose")
    public String mChoose;

    @Override
    public String getTagName() {
      return "campaign_click";
    }
  }

  public static class LoadSilenceUrlEvent extends StatisticEvent2 {

    /**
     * Boxed, so the media id stays null until set.
     */
    @SerializedName("media_id")
    public Long mMediaId;

    @Override
    public String getTagName() {
      return "load_silence_url";
    }
  }

  public static class VipButtonClickEvent extends StatisticEvent2 {

    @SerializedName("click_by")
    public String click_by;

    @SerializedName("owner")
    public String owner;

    /**
     * The target user id is a String here, while RecommendCardShowEvent and RtArticleApi403Event
     * store user ids as numbers.
     */
    @SerializedName("to_user_id")
    public String userId;

    @SerializedName("vip_type")
    public int vip_type;

    @Override
    public String getTagName() {
      return "vip_button_click";
    }
  }

  /**
   * All three values are carried as Strings; the tag differs from the class name.
   */
  public static class FirstInstallQueryStreamRetryEvent extends StatisticEvent2 {

    @SerializedName("query_stream_count")
    public String queryStreamCount;

    @SerializedName("network_status")
    public String networkStatus;

    @SerializedName("stream_query_interval_time")
    public String streamQueryIntervalTime;

    @Override
    public String getTagName() {
      return "rd_first_install_query_stream_failed_retry";
    }
  }

  /**
   * Load result of a coupon events detail page. The ids are primitive longs, isFavored is a
   * boolean and isGecko is an int.
   */
  public static class CouponEventsDetailLoadResultEvent extends StatisticEvent2 {

    @SerializedName("item_id")
    public long itemId;

    @SerializedName("group_id")
    public long groupId;

    @SerializedName("detail_type")
    public int detailType;

    @SerializedName("is_gecko")
    public int isGecko;

    @SerializedName("is_favored")
    public boolean isFavored;

    @SerializedName("article_class")
    public String articleClass;

    @SerializedName("article_sub_class")
    public String articleSubClass;

    @SerializedName("impr_id")
    public String imprId;

    @SerializedName("duration")
    public long duration;

    @SerializedName("url")
    public String url;

    @SerializedName("result")
    public String result;

    @SerializedName("enter_from")
    public String enterFrom;

    @Override
    public String getTagName() {
      return "rd_coupon_events_detail_load_result";
    }
  }

  /**
   * Reuses every field of the load result event; only the tag name differs.
   */
  public static class CouponEventsDetailRetryEvent extends CouponEventsDetailLoadResultEvent {
    @Override
    public String getTagName() {
      return "rd_coupon_events_detail_retry";
    }
  }

  public static class StoragePermissionShowEvent extends StatisticEvent2 {

    @SerializedName("position")
    public String position;

    @Override
    public String getTagName() {
      return "storage_permission_show";
    }
  }

  public static class StoragePermissionResultEvent extends StatisticEvent2 {

    @SerializedName("position")
    public String position;

    @SerializedName("result")
    public String result;

    @Override
    public String getTagName() {
      return "storage_permission_result";
    }
  }

  public static class LoginLaterClickEvent extends StatisticEvent2 {

    @Override
    public String getTagName() {
      return "login_later_click";
    }
  }

  public static class RtRepostEvent extends StatisticEvent2 {

    @SerializedName("repost_type")
    public String repostType;

    @Override
    public String getTagName() {
      return "rt_repost";
    }
  }

  public static class PunsterTagClickEvent extends StatisticEvent2 {

    @SerializedName("tag_position")
    public String mTagPosition;

    @Override
    public String getTagName() {
      return "punster_tag_click";
    }
  }

  public static class PersonalizedAdsButtonClickEvent extends StatisticEvent2 {

    @SerializedName("button_click")
    public String mButtonClick;

    @Override
    public String getTagName() {
      return "setting_personalized_ads_button_click";
    }
  }

  public static class ScreenshotDetectorEvent extends StatisticEvent2 {

    @SerializedName("simple_class_name")
    public String mSimpleClassName;

    @Override
    public String getTagName() {
      return "screenshot_detector";
    }
  }

  public static class HotNewsCardEvent extends StatisticEvent2 {

    @SerializedName("current_num")
    public int mCurrentNum;

    @SerializedName("news_num")
    public int mNewsNum;

    // true reports the card show, false the card click
    public boolean isShow = false;

    /**
     * The tag is computed on each call, so changing isShow after creation switches the event name;
     * with the default false it is hot_news_card_click.
     */
    @Override
    public String getTagName() {
      return isShow ? "hot_news_card_show" : "hot_news_card_click";
    }
  }

  public static class EnterCategoryEvent extends StatisticEvent2 {
    /**
     * Nine display labels such as "Select Tab" map to snake_case values like "select_tab". The map
     * is public and mutable and is filled once during class initialization.
     */
    public static final Map<String, String>
        ENTER_CATEGORY_NAMES = new HashMap<>();

    static {
      ENTER_CATEGORY_NAMES.put("Swipe", "swipe");
      ENTER_CATEGORY_NAMES.put("Select Tab", "select_tab");
      ENTER_CATEGORY_NAMES.put("Resume", "resume");
      ENTER_CATEGORY_NAMES.put("Click", "click");
      ENTER_CATEGORY_NAMES.put("Navigation", "navigation");
      ENTER_CATEGORY_NAMES.put("Back Key Pressed", "back_key_pressed");
      ENTER_CATEGORY_NAMES.put("Account Changed", "account_changed");
      ENTER_CATEGORY_NAMES.put("Launch", "launch");
      ENTER_CATEGORY_NAMES.put("Auto", "auto");
    }

    @SerializedName("source_category")
    public String mSourceCategory;

    @SerializedName("is_sub_category")
    public int isSubCategory;

    @SerializedName("enter_type")
    public String mEnterType;

    /**
     * Boxed, unlike isSubCategory, so it can stay null.
     */
    @SerializedName("with_tips")
    public Integer mWithTips;

    @SerializedName("tips_type")
    public String tipsType;

    /**
     * A plain HashMap.get: an unknown label such as "Pull Down" returns null without the debug log
     * that getMappedValue would write.
     */
    public static String getEnterTypeName(String enterType) {
      return ENTER_CATEGORY_NAMES.get(enterType);
    }

    @Override
    public String getTagName() {
      return "enter_category";
    }
  }

  public static class CategoryRefreshEvent extends StatisticEvent2 {
    public static final Map<String, String>
        REFRESH_TYPE_NAMES = new HashMap<>();

    static {
      REFRESH_TYPE_NAMES.put("Click Category", "click");
      REFRESH_TYPE_NAMES.put("Pull Down", "pull");
      REFRESH_TYPE_NAMES.put("Auto", "auto");
      // Most labels shorten to a word from the label, but not all: "Click Refresh" reports
      // "enter_auto", "Click Tip" reports "floating_tip", and "blank_page_guide" maps to itself.
      REFRESH_TYPE_NAMES.put("Click Refresh", "enter_auto");
      REFRESH_TYPE_NAMES.put("Load More", "loadmore");
      REFRESH_TYPE_NAMES.put("Click Tab", "tab");
      REFRESH_TYPE_NAMES.put("Click Last Read", "last_read");
      REFRESH_TYPE_NAMES.put("Click Tip", "floating_tip");
      REFRESH_TYPE_NAMES.put("Back Key Pressed", "back_key_pressed");
      REFRESH_TYPE_NAMES.put("blank_page_guide", "blank_page_guide");
    }

    @SerializedName("refresh_type")
    public String mRefreshType;

    @Override
    public String getTagName() {
      return "category_refresh";
    }
  }

  /**
   * Stay counterpart of EnterCategoryEvent: it repeats the source category, sub-category flag,
   * enter type and tips type, adds duration as a boxed Long, and has no with_tips field.
   */
  public static class StayCategoryEvent extends StatisticEvent2 {

    @SerializedName("source_category")
    public String mSourceCategory;

    @SerializedName("is_sub_category")
    public int isSubCategory;

    @SerializedName("enter_type")
    public String mEnterType;

    @SerializedName("duration")
    public Long mDuration;

    @SerializedName("tips_type")
    public String tipsType;

    @Override
    public String getTagName() {
      return "stay_category";
    }
  }

  public static class EnterTabEvent extends StatisticEvent2 {

    /**
     * A primitive int here, while StayTabEvent declares the same with_tips key as a boxed Integer
     * that can stay null.
     */
    @SerializedName("with_tips")
    public int withTip;

    @SerializedName("with_alert")
    public Integer mWithAlert;

    @Override
    public String getTagName() {
      return "enter_tab";
    }
  }

  public static class StayTabEvent extends StatisticEvent2 {

    @SerializedName("duration")
    public Long mStayTime;

    @SerializedName("with_tips")
    public Integer mWithTips;

    @SerializedName("with_alert")
    public Integer mWithAlert;

    @Override
    public String getTagName() {
      return "stay_tab";
    }
  }

  public static class StreamLoadMoreEvent extends StatisticEvent2 {

    @Override
    public String getTagName() {
      return "stream_loadmore_v1";
    }
  }

  /**
   * Adds mMediaName to the media id, source, direct type and position inherited from
   * MediaBaseEvent.
   */
  public static class RtUnfollowEvent extends MediaBaseEvent {

    @SerializedName("media_name")
    public String mMediaName;

    @Override
    public String getTagName() {
      return "rt_unfollow";
    }
  }

  /**
   * Counts of automatic and manual downgrades, both primitive ints, on top of the shared video
   * fields.
   */
  public static class VideoDegradeEvent extends VideoBaseEvent {

    @SerializedName("auto_degrade")
    public int mAutoCount;

    @SerializedName("manual_degrade")
    public int mManualCount;

    @Override
    public String getTagName() {
      return "video_degrade";
    }
  }

  /**
   * Per-stall details; every field is boxed and stays null until set.
   */
  public static class VideoStallEvent extends VideoBaseEvent {

    @SerializedName("by_seek")
    public Integer mBySeek;

    @SerializedName("current_speed")
    public Double mCurrentSpeed;

    @SerializedName("stall_time")
    public Long mStallTime;

    @SerializedName("stall_duration")
    public Double mStallDuration;

    @SerializedName("buffer_type")
    public Integer mBufferType;

    @SerializedName("stall_result")
    public String mStallResult;

    /**
     * Readable summary of speed, stall count and stall duration for logs; mBySeek, mBufferType and
     * mStallResult are not included.
     */
    @Override public String toString() {
      return "视屏卡顿了，当前码率:" + mCurrentSpeed
          + " 卡顿次数: " +
          mStallTime +
          " 卡顿时长:" + mStallDuration;
    }

    @Override
    public String getTagName() {
      return "video_stall";
    }
  }

  public static class VideoStallUniqueEvent extends VideoBaseEvent {

    @SerializedName("stall_count_by_seek")
    public int mStallCountBySeek;

    @SerializedName("stall_count_by_last_position")
    public int mStallCountByLastPosition;

    @SerializedName("stall_count")
    public int mStallCount;

    /**
     * Includes the natural and seek stall counts but not mStallCountByLastPosition, and ends with
     * a trailing space.
     */
    @Override
    public String toString() {
      return "自然卡顿次数: " +
          mStallCount
          + " 滑动卡顿次数:" + mStallCountBySeek + " ";
    }

    @Override
    public String getTagName() {
      return "video_stall_unique";
    }
  }

  public static class VideoCancelEvent extends VideoBaseEvent {

    @SerializedName("video_load_time")
    public Double mVideoLoadTime;

    @SerializedName("video_ready_time")
    public Double mVideoReadyTime;

    @Override
    public String getTagName() {
      return "video_cancel";
    }
  }

  public static class VideoErrorEvent extends VideoBaseEvent {

    @SerializedName("video_url")
    public String mVideoUrl;

    @SerializedName("video_end_position")
    public Float mVideoEndPosition;

    /**
     * A String here, while LoginResultEvent keeps its error code as an Integer.
     */
    @SerializedName("error_code")
    public String mErrorCode;

    @SerializedName("error_subcode")
    public String mErrorSubcode;

    @SerializedName("successive_degrade")
    public Integer mSuccessiveDegrade;

    @Override
    public String getTagName() {
      return "video_error";
    }
  }

  public static class VideoSeekEvent extends VideoBaseEvent {
    @Override
    public String getTagName() {
      return "video_seek";
    }
  }

  public static class VideoPauseEvent extends VideoBaseEvent {

    @SerializedName("action")
    public String mVideoPauseAction;

    /**
     * The boolean becomes the action string: true sends "pause" and false sends "play". The
     * parameters come from StatisticHelper.buildParams(ph, null) and are merged through
     * combineMapV3, unlike LoginBaseEvent, which builds its own map of four keys.
     */
    public VideoPauseEvent(EventParamHelper ph, boolean pause) {
      mVideoPauseAction = pause ? "pause" : "play";
      combineMapV3(StatisticHelper.buildParams(ph, null));
    }

    @Override
    public String getTagName() {
      return "video_pause";
    }
  }

  public static class VideoVolumeEvent extends VideoBaseEvent {
    @Override
    public String getTagName() {
      return "video_volume";
    }
  }

  public static class VideoFullscreenEvent extends VideoBaseEvent {

    @SerializedName("video_play_mode")
    public String mVideoPlayMode;

    @Override
    public String getTagName() {
      return "video_fullscreen";
    }
  }

  /**
   * Adds the time spent in full screen; both fullscreen events carry the play mode under the same
   * key.
   */
  public static class VideoFullscreenExitEvent extends VideoBaseEvent {

    @SerializedName("duration")
    public long mDuration;

    @SerializedName("fullscreen_duration")
    public long mFullscreenDuration;

    @SerializedName("video_play_mode")
    public String mVideoPlayMode;

    @Override
    public String getTagName() {
      return "video_fullscreen_exit";
    }
  }

  /**
   * Abstract base for playback progress events. finish_percent is a primitive int, while percent,
   * bitrate, loop count and duration are boxed and may stay null.
   */
  public abstract static class VideoPlayBaseEvent extends VideoBaseEvent {

    @SerializedName("finish_percent")
    public int mCurrentPercent;

    @SerializedName("percent")
    public Integer mPercent;

    @SerializedName("current_bitrate")
    public Integer mCurrentBitrate;

    @SerializedName("looping_count")
    public Integer mLoopingCount;

    @SerializedName("duration")
    public Long mDuration;
  }

  /**
   * Timing of a video load; the boxed fields stay null until set, while mIsReFetch reports 0
   * unless set.
   */
  public static class VideoLoadEvent extends VideoBaseEvent {

    @SerializedName("video_load_time")
    public Double mVideoLoadTime; // 解码时间

    @SerializedName("video_ready_time")
    public Double mVideoReadyTime; // 点击到播放器ready的时长

    @SerializedName("hit_cache")
    public Boolean mHitCache; // 是否命中缓存

    @SerializedName("current_speed")
    public Double mCurrentSpeed; // 当前码率

    /** 是否是重新加载视频 */
    @SerializedName("is_refetch")
    public int mIsReFetch;

    @SerializedName("remain_length")
    public Integer mRemainLength;


    /**
     * Summary of ready time, decode time, speed and cache hit for logs; mIsReFetch and
     * mRemainLength are left out.
     */
    @Override public String toString() {
      return "视屏加载, 点击到播放时间为：" + mVideoReadyTime + " 解码时间为："
          + mVideoLoadTime + " 当前码率: " + mCurrentSpeed + " 是否命中缓存: " + mHitCache;
    }

    @Override
    public String getTagName() {
      return "video_load";
    }
  }

  /**
   * Adds a primitive downgrade flag to the progress fields of VideoPlayBaseEvent.
   */
  public static class VideoAutoOverEvent extends VideoPlayBaseEvent {

    @SerializedName("play_degraded")
    public int mPlayDegraded;

    @Override
    public String getTagName() {
      return "video_auto_over";
    }
  }

  /**
   * The three definition and clarity events share the "num" key for the bitrate count, but each
   * declares its own mBitrateNum rather than a common parent.
   */
  public static class VideoDefinitionEvent extends VideoBaseEvent {

    @SerializedName("num")
    public int mBitrateNum;

    @SerializedName("definition")
    public String mDefinition;

    @SerializedName("definition_action")
    public String mDefinitionAction;

    @Override
    public String getTagName() {
      return "video_definition";
    }
  }

  public static class VideoClarityShowEvent extends VideoBaseEvent {

    @SerializedName("num")
    public int mBitrateNum;

    @Override
    public String getTagName() {
      return "video_clarity_show";
    }
  }

  public static class VideoClaritySelectEvent extends VideoBaseEvent {

    @SerializedName("definition")
    public String mDefinition;

    @SerializedName("previous_definition")
    public String mPreviousDefinition;

    @SerializedName("num")
    public int mBitrateNum;

    @Override
    public String getTagName() {
      return "video_clarity_select";
    }
  }

  public static class VideoRefetchInfoEvent extends VideoBaseEvent {

    @SerializedName("is_https")
    public int mIsHttps;

    @SerializedName("rd_video_codec")
    public String mCodecType;

    @SerializedName("error_code")
    public String mErrorCode;

    @Override
    public String getTagName() {
      return "video_refetch_info";
    }
  }

  /**
   * Extends StatisticEvent2 directly, not VideoBaseEvent, so it carries none of the shared video
   * fields.
   */
  public static class VideoReplayEvent extends StatisticEvent2 {
    @Override
    public String getTagName() {
      return "video_replay";
    }
  }

  public static class VideoAutoPlayEvent extends VideoBaseEvent {

    @SerializedName("pre_leech_hit")
    public String mPreLeechHit;

    @Override
    public String getTagName() {
      return "video_auto_play";
    }
  }

  public static class DetailModeClickEvent extends StatisticEvent2 {
    @Override
    public String getTagName() {
      return "detail_mode_click";
    }
  }

  public static class VideoMuteTipShowEvent extends StatisticEvent2 {
    @Override
    public String getTagName() {
      return "video_mute_tip_show";
    }
  }

  public static class VideoMuteClickEvent extends VideoBaseEvent {
    /**
     * Same parameter path as VideoPauseEvent, buildParams(ph, null) merged through combineMapV3,
     * but with no payload field of its own.
     */
    public VideoMuteClickEvent(EventParamHelper ph) {
      combineMapV3(StatisticHelper.buildParams(ph, null));
    }

    @Override
    public String getTagName() {
      return "video_mute_click";
    }
  }

  /**
   * Abstract parent of most video events, holding player type, direct type and cache settings;
   * mVideoCacheSize is boxed and may stay null.
   */
  public abstract static class VideoBaseEvent extends StatisticEvent2 {

    @SerializedName("video_player_type")
    public String mVideoPlayerType;

    @SerializedName("video_direct_type")
    public String mVideoDirectType;

    @SerializedName("video_cache_size")
    public Integer mVideoCacheSize;

    @SerializedName("video_cache_switch")
    public String mVideoCacheSwitch;
  }

  /**
   * All three counters are boxed and stay null until set.
   */
  public static class ReadPctEvent extends StatisticEvent2 {

    @SerializedName("pct")
    public Integer mPct;

    @SerializedName("read_count")
    public Integer mReadCount;

    @SerializedName("page_count")
    public Integer mPageCount;

    @Override
    public String getTagName() {
      return "read_pct";
    }
  }

  /**
   * Subclass of ShareToPlatformResultEvent that adds media ids. It does not override getTagName,
   * so it reports under the parent's rt_share_to_platform_result tag along with all the parent's
   * fields.
   */
  public static class ShareMediaEvent extends ShareToPlatformResultEvent {

    @SerializedName("media_id")
    public String mMediaId;

    @SerializedName("user_id")
    public String mUserId;

    @SerializedName("share_type")
    public String mShareType;

    @SerializedName("homepage_type")
    public String mHomePageType;

    @SerializedName("video_direct_type")
    public String mVideoDirectType;
  }

  /**
   * Topic version of the same result event, again keeping the parent's tag name.
   */
  public static class ShareTopicEvent extends ShareToPlatformResultEvent {

    @SerializedName("topic_id")
    public String mTopicId;

    @SerializedName("topic_class")
    public int mTopicClass;

    @SerializedName("video_direct_type")
    public String mVideoDirectType;
  }

  /** rt_share_to_platform for a media (profile) share, with the media's ids. */
  public static class RtShareMediaEvent extends EventNames.RtShareToPlatformEvent {

    @SerializedName("share_type")
    public String mShareType;

    @SerializedName("homepage_type")
    public String mHomePageType;

    @SerializedName("media_id")
    public String mMediaId;

    @SerializedName("user_id")
    public String mUserId;
  }

  /** rt_share_to_platform for a topic share. */
  public static class RtShareTopicEvent extends EventNames.RtShareToPlatformEvent {

    @SerializedName("topic_id")
    public String mTopicId;

    @SerializedName("topic_class")
    public int mTopicClass;
  }

  /**
   * Result of a share attempt, plus three public lookup tables for normalizing platform, position
   * and result labels.
   */
  public static class ShareToPlatformResultEvent extends StatisticEvent2 {
    /**
     * All three maps are public mutable HashMaps filled once in the static block below; a later
     * put with an existing key replaces its value.
     */
    public static final Map<String, String> PLATFORM_NAMES = new HashMap<>();
    public static final Map<String, String> POSITION_NAMES = new HashMap<>();
    public static final Map<String, String> RESULT_NAMES = new HashMap<>();

    static {
      // Most platform keys map to themselves; three of the fifteen report under a spelling that
      // differs from their key.
      PLATFORM_NAMES.put("facebook", "facebook");
      PLATFORM_NAMES.put("twitter", "twitter");
      PLATFORM_NAMES.put("line", "line");
      PLATFORM_NAMES.put("whatsapp", "whatsapp");
      PLATFORM_NAMES.put("system", "system");
      PLATFORM_NAMES.put("fb_messenger", "facebook_messenger");
      PLATFORM_NAMES.put("message", "message");
      PLATFORM_NAMES.put("email", "email");
      PLATFORM_NAMES.put("kakaostory", "kakaostory");
      PLATFORM_NAMES.put("kakaotalk", "kakaotalk");
      PLATFORM_NAMES.put("facebookstory", "facebookstory");
      PLATFORM_NAMES.put("band", "band");
      PLATFORM_NAMES.put("whatsappapk", "whatsappapk");
      PLATFORM_NAMES.put("whatsapp_status", "whatsappstatus");
      PLATFORM_NAMES.put("whatsapp_contact", "whatsapp_contacts");
      // Position keys are the paraName of each SharePositions constant, so the key text comes from
      // StatisticPages.DetailActions. If two constants resolve to the same paraName, the later put
      // wins.
      POSITION_NAMES.put(SharePositions.TOOL_BAR.paraName, "tool_bar");
      POSITION_NAMES.put(SharePositions.NATANT_VIEW_BUTTON.paraName, "natant_view_button");
      POSITION_NAMES.put(SharePositions.NATANT_VIEW.paraName, "natant_view");
      POSITION_NAMES.put(SharePositions.NAVIGATION_BAR.paraName, "navigation_bar");
      POSITION_NAMES.put(SharePositions.TOOL_BAR_BUTTON.paraName, "tool_bar_button");
      POSITION_NAMES.put(SharePositions.VIDEO_ENDED_BUTTON_VIEW_2.paraName, "video_ended_button_view");
      POSITION_NAMES.put(SharePositions.VIDEO_ENDED_VIEW.paraName, "video_ended_view");
      POSITION_NAMES.put(SharePositions.GIF_LIST.paraName, "gif_list");
      POSITION_NAMES.put(SharePositions.FULL_SCREEN.paraName, "full_screen");
      // Two distinct end-of-video button positions both report "video_ended_button_view".
      POSITION_NAMES.put(SharePositions.VIDEO_ENDED_BUTTON_VIEW.paraName, "video_ended_button_view");
      POSITION_NAMES.put(SharePositions.MY_POSTS.paraName, "my_posts");
      POSITION_NAMES.put(SharePositions.VIDEO_LIST.paraName, "video_list");
      POSITION_NAMES.put(SharePositions.CHANNEL.paraName, "channel");
      // VIDEO_LIST_2 is the same constant as VIDEO_LIST, so this put rewrites an existing key with
      // the same value.
      POSITION_NAMES.put(SharePositions.VIDEO_LIST_2.paraName, "video_list");
      POSITION_NAMES.put(SharePositions.HOMEPAGE.paraName, "homepage");
      POSITION_NAMES.put(SharePositions.SYSTEM_SHARE_DIALOG.paraName, "system_share_dialog");
      POSITION_NAMES.put(SharePositions.VIDEO_PLAY_BLAST_SHOW.paraName, "video_play_blast_show");
      POSITION_NAMES.put(SharePositions.VIDEO_FULLSCREEN_TOOLBAR_BUTTON.paraName, "video_fullscreen_toolbar_button");
      POSITION_NAMES.put(SharePositions.DETAIL_IMAGE.paraName, "detail_image");
      POSITION_NAMES.put(SharePositions.DETAIL_IMAGE_IMMERSIVE.paraName, "detail_image_immersive");
      POSITION_NAMES.put(SharePositions.DETAIL_IMAGE_IMMERSIVE_BUTTON.paraName, "detail_image_immersive_button");
      POSITION_NAMES.put(SharePositions.TOP_VIEW_BUTTON.paraName, "top_view_button");
      POSITION_NAMES.put(SharePositions.INVITE_REWARD.paraName, "invite_reward");
      POSITION_NAMES.put(SharePositions.INVITE_BAR.paraName, "invite_bar");
      POSITION_NAMES.put(SharePositions.SHARE_TO_FRIEND_BTN.paraName, "share_to_friend_btn");
      // Passthrough positions report their own paraName unchanged.
      POSITION_NAMES.put(SharePositions.PASSTHROUGH_POSITION_1.paraName, SharePositions.PASSTHROUGH_POSITION_1.paraName);
      POSITION_NAMES.put(SharePositions.PASSTHROUGH_POSITION_2.paraName, SharePositions.PASSTHROUGH_POSITION_2.paraName);
      POSITION_NAMES.put(SharePositions.PASSTHROUGH_POSITION_5.paraName, SharePositions.PASSTHROUGH_POSITION_5.paraName);
      POSITION_NAMES.put(SharePositions.PASSTHROUGH_POSITION_6.paraName, SharePositions.PASSTHROUGH_POSITION_6.paraName);
      POSITION_NAMES.put(SharePositions.PASSTHROUGH_POSITION_3.paraName, SharePositions.PASSTHROUGH_POSITION_3.paraName);
      POSITION_NAMES.put(SharePositions.PASSTHROUGH_POSITION_4.paraName, SharePositions.PASSTHROUGH_POSITION_4.paraName);
      POSITION_NAMES.put(SharePositions.PASSTHROUGH_POSITION_7.paraName, SharePositions.PASSTHROUGH_POSITION_7.paraName);
      POSITION_NAMES.put(SharePositions.PASSTHROUGH_POSITION_8.paraName, SharePositions.PASSTHROUGH_POSITION_8.paraName);
      POSITION_NAMES.put(SharePositions.PASSTHROUGH_POSITION_9.paraName, SharePositions.PASSTHROUGH_POSITION_9.paraName);
      POSITION_NAMES.put(SharePositions.PASSTHROUGH_POSITION_10.paraName, SharePositions.PASSTHROUGH_POSITION_10.paraName);
      // NATANT_VIEW_BUTTON_2 is the same constant as NATANT_VIEW_BUTTON, and both extra navigation
      // bar positions report "navigation_bar".
      POSITION_NAMES.put(SharePositions.NATANT_VIEW_BUTTON_2.paraName, "natant_view_button");
      POSITION_NAMES.put(SharePositions.NAVIGATION_BAR_2.paraName, "navigation_bar");
      POSITION_NAMES.put(SharePositions.NAVIGATION_BAR_3.paraName, "navigation_bar");
      POSITION_NAMES.put(SharePositions.PASSTHROUGH_POSITION_11.paraName, SharePositions.PASSTHROUGH_POSITION_11.paraName);
      POSITION_NAMES.put(SharePositions.PASSTHROUGH_POSITION_12.paraName, SharePositions.PASSTHROUGH_POSITION_12.paraName);
      POSITION_NAMES.put(SharePositions.PASSTHROUGH_POSITION_13.paraName, SharePositions.PASSTHROUGH_POSITION_13.paraName);
      POSITION_NAMES.put(SharePositions.PASSTHROUGH_POSITION_14.paraName, SharePositions.PASSTHROUGH_POSITION_14.paraName);
      POSITION_NAMES.put(SharePositions.PASSTHROUGH_POSITION_15.paraName, SharePositions.PASSTHROUGH_POSITION_15.paraName);
      POSITION_NAMES.put(SharePositions.PASSTHROUGH_POSITION_16.paraName, SharePositions.PASSTHROUGH_POSITION_16.paraName);
      POSITION_NAMES.put(SharePositions.PASSTHROUGH_POSITION_17.paraName, SharePositions.PASSTHROUGH_POSITION_17.paraName);
      POSITION_NAMES.put(SharePositions.PASSTHROUGH_POSITION_18.paraName, SharePositions.PASSTHROUGH_POSITION_18.paraName);
      POSITION_NAMES.put(SharePositions.PASSTHROUGH_POSITION_19.paraName, SharePositions.PASSTHROUGH_POSITION_19.paraName);
      POSITION_NAMES.put(SharePositions.PASSTHROUGH_POSITION_20.paraName, SharePositions.PASSTHROUGH_POSITION_20.paraName);
      POSITION_NAMES.put(SharePositions.PASSTHROUGH_POSITION_21.paraName, SharePositions.PASSTHROUGH_POSITION_21.paraName);
      POSITION_NAMES.put(SharePositions.PASSTHROUGH_POSITION_22.paraName, SharePositions.PASSTHROUGH_POSITION_22.paraName);
      // Results map to themselves; any other result label is absent from the table.
      RESULT_NAMES.put("cancel", "cancel");
      RESULT_NAMES.put("success", "success");
      RESULT_NAMES.put("fail", "fail");
    }

    @SerializedName("share_error_msg")
    public String mErrorMessage;

    /**
     * Boxed, so it may stay null, while the link and silent flags below are primitive ints that
     * report 0 when unset.
     */
    @SerializedName("fake_group_real_share")
    public Integer mFakeGroupRealShare;

    @SerializedName("is_link")
    public int mIsLink;

    @SerializedName("is_silent")
    public int mIsSilent;

    @SerializedName("result")
    public String mResult;

    @SerializedName("platform")
    public String mSharePlatform;

    @SerializedName("position")
    public String mSharePosition;

    @SerializedName("system_share_channel")
    public String mSystemShareChannel;

    @SerializedName("video_direct_type")
    public String mVideoDirectType;

    @SerializedName("source_impr_id")
    public String sourceImprId;

    @SerializedName("source_position")
    public String sourcePosition;

    @Override
    public String getTagName() {
      return "rt_share_to_platform_result";
    }
  }

  /**
   * Keeps the parent's tag name and adds topic ids; ShareMediaResultEvent below does the same with
   * media ids.
   */
  public static class ShareTopicResultEvent extends ShareToPlatformResultEvent {

    @SerializedName("topic_class")
    public int mTopicClass;

    @SerializedName("topic_id")
    public String mTopicId;

    @SerializedName("video_direct_type")
    public String mVideoDirectType;
  }

  public static class ShareMediaResultEvent extends ShareToPlatformResultEvent {

    @SerializedName("homepage_type")
    public String mHomePageType;

    @SerializedName("media_id")
    public String mMediaId;

    @SerializedName("share_type")
    public String mShareType;

    @SerializedName("user_id")
    public String mUserId;

    @SerializedName("video_direct_type")
    public String mVideoDirectType;
  }

  public static class ShareIconExposedEvent extends StatisticEvent2 {

    @SerializedName("exposed")
    public int mExposed;

    @SerializedName("exposed_type")
    public int mExposedType;

    @SerializedName("position")
    public String mPosition;

    @Override
    public String getTagName() {
      return "share_icon_exposed";
    }
  }

  public static class SilentSharePermissionClickEvent extends StatisticEvent2 {

    @SerializedName("is_authorize_permission")
    public int mIsAuthPermission;

    @Override
    public String getTagName() {
      return "silent_share_permission_click";
    }
  }

  /**
   * Inherits every field of FavouriteEvent and changes only the tag name.
   */
  public static class RtUnfavouriteEvent extends FavouriteEvent {

    @Override
    public String getTagName() {
      return "rt_unfavourite";
    }
  }

  /**
   * Adds media and user ids to RtReportEvent and keeps its rt_report tag.
   */
  public static class RtReportMediaEvent extends RtReportEvent {

    @SerializedName("media_id")
    public String mMediaId;

    @SerializedName("user_id")
    public String mUserId;
  }

  /**
   * Abstract base for comment events; level is a primitive int that reports 0 when unset.
   */
  public abstract static class CommentBaseEvent extends StatisticEvent2 {

    @SerializedName("comment_id")
    public String commentId;

    @SerializedName("topic_id")
    public String topicId;

    @SerializedName("comment_type")
    public String commentType;

    @SerializedName("level")
    public int level;

    @SerializedName("video_direct_type")
    public String mVideoDirectType;
  }

  public static class RtReportEvent extends StatisticEvent2 {

    /**
     * topicId and imprId are primitive longs here, while CommentBaseEvent and several other events
     * store these ids as Strings.
     */
    @SerializedName("topic_id")
    public long topicId;

    @SerializedName("comment_id")
    public String commentId;

    @SerializedName("impr_id")
    public long imprId;

    @SerializedName("report_type")
    public String mReportType;

    @SerializedName("submit_type")
    public String mSubmitType;

    @SerializedName("article_report_reasons")
    public String mArticleReportReason;

    @Override
    public String getTagName() {
      return "rt_report";
    }
  }

  /**
   * Adds crawl and hot-comment flags, as ints, to the comment fields of CommentBaseEvent.
   */
  public static class RtCommentLikeEvent extends CommentBaseEvent {

    @SerializedName("is_crawled")
    public int isCrawled;

    @SerializedName("is_hot_comment")
    public int isHotComment;

    @Override
    public String getTagName() {
      return "rt_comment_like";
    }
  }

  public static class RtCancelLikeEvent extends StatisticEvent2 {

    @SerializedName("count")
    public int count;

    @Override
    public String getTagName() {
      return "rt_cancel_like";
    }
  }

  public static class RtCancelBuryEvent extends StatisticEvent2 {
    @Override
    public String getTagName() {
      return "rt_cancel_bury";
    }
  }

  /**
   * GIF counterpart of the video load event; it shares key names such as hit_cache and
   * remain_length but not a parent class.
   */
  public static class GifLoadEvent extends StatisticEvent2 {

    @SerializedName("gif_ready_time")
    public Double mGifReadyTime; // 点击到播放器ready的时长

    @SerializedName("gif_load_time")
    public Double mGifLoadTime; // 解码时间

    @SerializedName("gif_duration")
    public Double mGifDuration;

    @SerializedName("hit_cache")
    public Boolean mHitCache; // 是否命中缓存

    @SerializedName("remain_length")
    public Integer mRemainLength;

    @Override
    public String getTagName() {
      return "gif_load";
    }
  }

  public static class GifStallEvent extends StatisticEvent2 {

    /**
     * A Boolean here, while VideoStallEvent reports by_seek as an Integer.
     */
    @SerializedName("by_seek")
    public Boolean mBySeek;

    @SerializedName("stall_time")
    public Long mStallTime;

    @SerializedName("stall_duration")
    public Double mStallDuration;

    @SerializedName("stall_result")
    public String mStallResult;

    @Override
    public String getTagName() {
      return "gif_stall";
    }
  }

  /**
   * Abstract holder of GIF playback progress; percent is a boxed Long here but an Integer in
   * VideoPlayBaseEvent.
   */
  public abstract static class GifBaseEvent extends StatisticEvent2 {

    @SerializedName("percent")
    public Long mPercent;

    @SerializedName("looping_count")
    public Integer mLoopingCount;

    @SerializedName("gif_play_duration")
    public Long mGifPlayDuration;
  }

  public abstract static class MediaBaseEvent extends StatisticEvent2 {

    @SerializedName("media_id")
    public String mMediaId;

    @SerializedName("source")
    public String mSource;

    @SerializedName("video_direct_type")
    public String mVideoDirectType;

    @SerializedName("position")
    public String mPosition;
  }

  public static class RtDislikeSubReasonSelectEvent extends LegacyStatisticParams {

    @SerializedName("sub_reason")
    public String sub_reason;

    @Override
    public String getTagName() {
      return "rt_dislike_sub_reason_select";
    }
  }

  public static class RecommendCardShowEvent extends StatisticEvent2 {

    @SerializedName("card_type")
    public String mCardType;

    @SerializedName("category_name")
    public String mCategoryName;

    @SerializedName("enter_from")
    public String mEnterFrom;

    @SerializedName("impr_id")
    public String mImprId;

    @SerializedName("user_id")
    public Long mUserId;

    @Override
    public String getTagName() {
      return "recommend_card_show";
    }
  }

  /**
   * Deletion of a recommendation card reports the same fields as its show event.
   */
  public static class RecommendCardDeleteEvent extends RecommendCardShowEvent {
    @Override
    public String getTagName() {
      return "recommend_card_delete";
    }
  }

  public static class HttpLogEvent extends HttpEvent {
    @Override
    public String getTagName() {
      return "http_log";
    }
  }

  public static class HttpFailureEvent extends HttpEvent {
    @Override
    public String getTagName() {
      return "http_failure";
    }
  }

  /**
   * Declares nothing beyond LegacyStatisticParams, so HttpLogEvent and HttpFailureEvent differ
   * only in tag name.
   */
  public abstract static class HttpEvent extends LegacyStatisticParams {
  }

  /**
   * Impression of a UGC activity entry with the time seen and a maximum; both durations are boxed
   * Longs.
   */
  public static class UgcActivityImpressionEvent extends StatisticEvent2 {

    @SerializedName("category_name")
    public String mCategoryName;

    @SerializedName("view_tab")
    public String mViewTab;

    @SerializedName("enter_from")
    public String mEnterFrom;

    @SerializedName("activity_name")
    public String mActivityName;

    @SerializedName("duration")
    public Long mDuration;

    @SerializedName("max_duration")
    public Long mMaxDuration;

    @Override
    public String getTagName() {
      return "ugc_activity_impression";
    }
  }

  public static class DownloadResultEvent extends StatisticEvent2 {

    @SerializedName("result")
    public String mResult;

    @Override
    public String getTagName() {
      return "download_result";
    }
  }

  public static class RtDownloadEvent extends StatisticEvent2 {

    @SerializedName("position")
    public String mPosition;

    @SerializedName("network")
    public String mNetwork;

    @Override
    public String getTagName() {
      return "rt_download";
    }
  }

  public static class EditProfilePhotoEvent extends LegacyStatisticParams {

    @SerializedName("log_extra")
    public String logextra;

    @SerializedName("result")
    public String result;

    @Override
    public String getTagName() {
      return "edit_profile_photo";
    }
  }

  public static class EditNameEvent extends LegacyStatisticParams {

    @SerializedName("log_extra")
    public String logextra;

    @SerializedName("result")
    public String result;

    @Override
    public String getTagName() {
      return "edit_name";
    }
  }

  public static class EnterProfileModifyPageEvent extends LegacyStatisticParams {
    @Override
    public String getTagName() {
      return "enter_profile_modify_page";
    }
  }

  public static class EnterEditPageEvent extends LegacyStatisticParams {
    @Override
    public String getTagName() {
      return "enter_edit_page";
    }
  }

  public static class NrNewsSavedEvent extends StatisticEvent2 {

    @SerializedName("news_saved")
    public String news_saved;

    @SerializedName("state")
    public int state;

    /**
     * Reported under migrate_news; state above is a primitive int.
     */
    @SerializedName("migrate_news")
    public String news_mapping;

    @Override
    public String getTagName() {
      return "nr_news_saved";
    }
  }

  public static class NrSavedNewsMigrateEvent extends StatisticEvent2 {

    @SerializedName("migrate_state")
    public int migrated_state;

    @Override
    public String getTagName() {
      return "nr_saved_news_migrate";
    }
  }

  /**
   * Duration breakdown of a native transcode (total, web download, database read and transcode
   * time), all primitive longs that report 0 when unset.
   */
  public static class NativeTransCodeEvent extends StatisticEvent2 {

    @SerializedName("position")
    public String mPosition;

    @SerializedName("load_type")
    public String mLoadType;

    @SerializedName("result")
    public String mResult;

    @SerializedName("failure_type")
    public String mFailureType;

    @SerializedName("duration_total")
    public long mDuration;

    @SerializedName("duration_download_web")
    public long mDurationDownloadWeb;

    @SerializedName("duration_get_content_from_db")
    public long mDurationGetContentFromDB;

    @SerializedName("duration_trans_code")
    public long mDurationTransCode;

    @SerializedName("script_error_message")
    public String mScriptExecuteFailureMsg;

    @Override
    public String getTagName() {
      return "native_trans_code";
    }
  }

  /**
   * The constructor fills the six totals, and the many per-directory sizes stay 0 until they are
   * assigned afterwards.
   */
  public static class DiskSizeEvent extends StatisticEvent2 {

    @SerializedName("size")
    public long mStorageUsedTotal;

    @SerializedName("storage_used_data")
    public long mStorageUsedData;

    @SerializedName("storage_used_cache")
    public long mStorageUsedCache;

    // 内置空间总大小
    @SerializedName("rom_total_size")
    public long romTotalSize;

    // 内置空间可用大小
    @SerializedName("rom_free_size")
    public long romFreeSize;

    // RAM大小
    @SerializedName("ram_size")
    public long ramSize;

    @SerializedName("internal_size")
    public long internalSize;

    // 内置db大小
    @SerializedName("internal_db_size")
    public long internalDbSize;

    @SerializedName("internal_webview_size")
    public long internalWebviewSize;

    // 内置files目录中所有文件大小
    @SerializedName("internal_files_size")
    public long internalFileSize;

    // 内置files目录下record文件夹大小
    @SerializedName("internal_files_record_size")
    public long internalFileRecordSize;

    @SerializedName("internal_files_concat_size")
    public long internalFileConcatSize;

    @SerializedName("internal_files_segments_size")
    public long internalFileSegmentsSize;

    @SerializedName("internal_cache_music_size")
    public long internalCacheMusicSize;

    // 内置files目录下res文件夹大小
    @SerializedName("internal_files_res_size")
    public long internalFileResSize;

    // 内置files目录下effect_res文件夹大小
    @SerializedName("internal_files_effect_res_size")
    public long internalFileEffectResSize;

    // 内置files目录下effect下model文件夹大小
    @SerializedName("internal_files_effect_model_size")
    public long internalFileEffectModelSize;

    // 内置files目录下effect文件夹大小
    @SerializedName("internal_files_effect_size")
    public long internalFileEffectSize;

    @SerializedName("internal_so_size")
    public long internalSoSize;

    // 内置ve_model文件夹大小
    @SerializedName("internal_vemodel_size")
    public long internalVemodelSize;

    // 内置org_webview文件夹大小
    @SerializedName("internal_cache_org_webview_size")
    public long internalCacheOrgWebviewSize;

    // 内置tb_cache文件夹大小
    @SerializedName("internal_cache_tbcache_size")
    public long internalCacheTbcacheSize;

    // 内置hashed_images文件夹大小
    @SerializedName("internal_cache_hashedimages_size")
    public long internalCacheHashedimagesSize;

    // 内置sharedprefs文件夹中所有文件大小
    @SerializedName("internal_sp_size")
    public long internalSpSize;

    // 内置cache文件夹中所有文件大小
    @SerializedName("internal_cache_size")
    public long internalCacheSize;

    @SerializedName("sdcard_private_size")
    public long sdcardPrivateSize;

    // sdcard存放files数据大小
    @SerializedName("sdcard_private_files_size")
    public long sdcardPrivateFileSize;

    @SerializedName("sdcard_private_cache_size")
    public long sdcardPrivateCacheSize;

    @SerializedName("sdcard_private_offline_size")
    public long sdcardPrivateOfflineSize;

    @SerializedName("sdcard_private_offline_feed_size")
    public long sdcardPrivateOfflineFeedSize;

    @SerializedName("sdcard_private_offline_cricket_size")
    public long sdcardPrivateOfflineCricketSize;

    @SerializedName("sdcard_private_offline_webcast_size")
    public long sdcardPrivateOfflineWebCastSize;

    @SerializedName("sdcard_private_offline_fission_size")
    public long sdcardPrivateOfflineFissionSize;

    /**
     * Stores the arguments as given, without checking that free space is below total or that the
     * parts add up.
     */
    public DiskSizeEvent(long storageUsedTotal, long storageUsedData, long storageUsedCache,
        long romTotalSize, long romFreeSize, long ramSize) {
      this.mStorageUsedTotal = storageUsedTotal;
      this.mStorageUsedData = storageUsedData;
      this.mStorageUsedCache = storageUsedCache;
      this.romTotalSize = romTotalSize;
      this.romFreeSize = romFreeSize;
      this.ramSize = ramSize;
    }

    @Override
    public String getTagName() {
      return "disk_size";
    }
  }

  /**
   * Traffic bytes split by foreground or background, mobile or wifi, and received or sent; unlike
   * most events here, the keys are camelCase and match the field names.
   */
  public static class TrafficOccupyEvent extends LegacyChannelBase {

    @SerializedName("sid")
    public long sid;

    @SerializedName("frontTotalBytes")
    public long frontTotalBytes;  //单位B

    @SerializedName("frontMobileRecBytes")
    public long frontMobileRecBytes;  //单位B

    @SerializedName("frontMobileSendBytes")
    public long frontMobileSendBytes;   //单位B

    @SerializedName("frontWifiRecBytes")
    public long frontWifiRecBytes;  //单位B

    @SerializedName("frontWifiSendBytes")
    public long frontWifiSendBytes;  //单位B

    @SerializedName("backTotalBytes")
    public long backTotalBytes;  //单位B

    @SerializedName("backMobileRecBytes")
    public long backMobileRecBytes;   //单位B

    @SerializedName("backMobileSendBytes")
    public long backMobileSendBytes;   //单位B

    @SerializedName("backWifiRecBytes")
    public long backWifiRecBytes;  //单位B

    @SerializedName("backWifiSendBytes")
    public long backWifiSendBytes; // 单位B

    @Override
    public String getTagName() {
      return "traffic_occupy";
    }
  }

  public static class RamEvent extends StatisticEvent2 {

    @SerializedName("memory_type")
    public String mMemoryType;

    @SerializedName("size")
    public long mMemoryUsed;

    /**
     * Stores memory size and type as given; mMemoryUsed is reported under "size", the same key
     * DiskSizeEvent uses for its total.
     */
    public RamEvent(long memoryUsed, String memoryType) {
      this.mMemoryUsed = memoryUsed;
      this.mMemoryType = memoryType;
    }

    @Override
    public String getTagName() {
      return "ram";
    }
  }

  /**
   * Abstract frame-rate event with both an int and a double form of the rate under different keys;
   * the feed and detail variants differ only in tag name.
   */
  public abstract static class FpsEvent extends StatisticEvent2 {

    @SerializedName("fpsValue")
    public int mFpsInt;

    @SerializedName("fps")
    public double mFps;

    @SerializedName("category_name")
    public String categoryName;
  }

  public static class FeedFpsEvent extends FpsEvent {

    @Override
    public String getTagName() {
      return "feed_fps";
    }
  }

  public static class DetailFpsEvent extends FpsEvent {

    @Override
    public String getTagName() {
      return "detail_fps";
    }
  }

  public static class LaunchLogEvent extends StatisticEvent2 {
    /**
     * Six internal launch labels map to reported methods; "deep_link" becomes
     * "click_wap_deep_link_default" and "share_page_link" becomes "click_scheme_default".
     */
    public static final Map<String, String>
        LAUNCH_METHOD_NAMES = new HashMap<>();

    static {
      LAUNCH_METHOD_NAMES.put("enter_launch", "enter_launch");
      LAUNCH_METHOD_NAMES.put("click_news_notify", "click_push_news_notify");
      LAUNCH_METHOD_NAMES.put("deep_link", "click_wap_deep_link_default");
      LAUNCH_METHOD_NAMES.put("share_page_link", "click_scheme_default");
      LAUNCH_METHOD_NAMES.put("click_lock_screen", "click_lock_screen");
      LAUNCH_METHOD_NAMES.put("app_indexing", "app_indexing");
    }

    @SerializedName("launch_method")
    public String mLaunchMethod;

    //该字段为campaign解析的临时字段
    private static String pendingLaunchMethod = null;

    /**
     * Precedence: a pending campaign value wins and is cleared, so it applies to one event only;
     * otherwise a mapped label is used, and a null, empty or unmapped label gives "default".
     * Example: after parseCampaign sets "click_wap_deep_link_x", setLaunchMethod("enter_launch")
     * stores that pending value; the next call with "enter_launch" stores "enter_launch", and a
     * call with "dynamic_link" stores "default".
     */
    public void setLaunchMethod(String launchMethod) {
      if (!TextUtils.isEmpty(pendingLaunchMethod)) {
        mLaunchMethod = pendingLaunchMethod;
        pendingLaunchMethod = null;
      } else if (!TextUtils.isEmpty(launchMethod)) {
        String mappedLaunchMethod = LAUNCH_METHOD_NAMES.get(launchMethod);

        // A label present in the table with an empty value would also fall back to "default".
        mLaunchMethod = !TextUtils.isEmpty(mappedLaunchMethod) ? mappedLaunchMethod : "default";
      } else {
        mLaunchMethod = "default";
      }
    }

    /**
     * Reads the campaign query parameter of the launch URI and stores "click_wap_deep_link_" plus
     * its value for the next setLaunchMethod. A null URI, a missing or empty parameter, or an
     * exception from the lookup (android.net.Uri.getQueryParameter throws for non-hierarchical
     * URIs) leaves any earlier pending value in place.
     */
    public static void parseCampaign(Uri intentUri) {
      if (null == intentUri) {
        return;
      }
      try {
        final String campaign = intentUri.getQueryParameter("campaign");

        if (!TextUtils.isEmpty(campaign)) {
          // Because the field is static, this value is shared by every LaunchLogEvent rather than
          // tied to one instance.
          pendingLaunchMethod = "click_wap_deep_link_" + campaign;
        }
      } catch (Exception e) {
        /*ignore*/
      }
    }

    @Override
    public String getTagName() {
      return "launch_log";
    }
  }

  public static class EnterLaunchEvent extends StatisticEvent2 {
    /**
     * Six of the nine values here are keys of LaunchLogEvent.LAUNCH_METHOD_NAMES;
     * "click_system_search_result", "dynamic_link" and "app_shortcut" are not, so with no pending
     * campaign, passing them to LaunchLogEvent.setLaunchMethod yields "default".
     */
    public static final Map<String, String>
        LAUNCH_METHOD_MAP = new HashMap<>();

    static {
      LAUNCH_METHOD_MAP.put("Click App", "enter_launch");
      LAUNCH_METHOD_MAP.put("Click Notification", "click_news_notify");
      LAUNCH_METHOD_MAP.put("Click System Search Result", "click_system_search_result");
      LAUNCH_METHOD_MAP.put("Deep Link", "deep_link");
      LAUNCH_METHOD_MAP.put("Share Page Link", "share_page_link");
      LAUNCH_METHOD_MAP.put("click_lock_screen", "click_lock_screen");
      LAUNCH_METHOD_MAP.put("App Indexing", "app_indexing");
      LAUNCH_METHOD_MAP.put("Dynamic Link", "dynamic_link");
      LAUNCH_METHOD_MAP.put("App Shortcut", "app_shortcut");
    }

    @SerializedName("launch_method")
    public String mLaunchMethod;

    @SerializedName("badge_number")
    public int mBadgeNumber;

    @SerializedName("land_page")
    public String mLandPage;

    @Override
    public String getTagName() {
      return "enter_launch";
    }
  }

  /**
   * Times from a push click, as primitive longs, with the article class as text.
   */
  public static class PushClickDurationEvent extends StatisticEvent2 {

    @SerializedName("duration")
    public long mDuration;

    @SerializedName("to_dom_ready")
    public long mToDomReady;

    @SerializedName("article_class")
    public String mArticleClass;

    @Override
    public String getTagName() {
      return "push_click_duration";
    }
  }

  public static class RefreshResultEvent extends StatisticEvent2 {

    /**
     * Plain holder for one source's start, end and total time; nothing here computes totalTime
     * from the other two.
     */
    public static class RefreshTiming {
      public String sourceName;
      public long startTime;
      public long endTime;
      public long totalTime;
    }

    @SerializedName("result")
    public String mResult;

    @SerializedName("category_name")
    public String mCategoryName;

    @SerializedName("category_parameter")
    public String mCategoryParameter;

    /**
     * An int flag that is 0 unless set.
     */
    @SerializedName("is_empty")
    public int mIsEmpty;

    @SerializedName("duration")
    public long mDuration;

    @SerializedName("total_duration")
    public long mTotalDuration;

    @SerializedName("refresh_category")
    public String mRefreshCategory;

    @SerializedName("failure_type")
    public String mFailureType;

    @Override
    public String getTagName() {
      return "refresh_result";
    }
  }

  public static class ActivityOnStartCrashTrackerEvent extends StatisticEvent2 {
    @SerializedName("activity_class")
    public String mActivityName;

    @SerializedName("save_instance_state")
    public boolean mSaveInstanceState;

    @SerializedName("fragment_class")
    public String mFragmentName;

    @Override
    public String getTagName() {
      return "activity_on_start_crash_tracker";
    }
  }

  /**
   * The v3 stay_page_link event; when built by StayPageLinkLegacyEvent.toV3, its times are the
   * legacy values multiplied by 1000.
   */
  public static class StayPageLinkEvent extends StatisticEvent2 {
    @SerializedName("group_id_first")
    public String mGroupIdFirst;

    @SerializedName("stay_time_all")
    public int mStayTimeAll;

    @SerializedName("link_cnt")
    public int mLinkCnt;

    @SerializedName("link_list")
    public List<StayPageLinkItem> mLinkList;

    @Override
    public String getTagName() {
      return "stay_page_link";
    }
  }

  /** The group ids of the items that a feed list shows after a load, comma after each. */
  public static class ShowResultEvent extends StatisticEvent2 {
    @SerializedName("gids")
    public String gids;

    @Override
    public String getTagName() {
      return "show_result";
    }
  }

  /**
   * Older form of stay_page_link that extends StatisticEvent, with the same tag and fields as
   * StayPageLinkEvent but unscaled stay times.
   */
  public static class StayPageLinkLegacyEvent extends StatisticEvent {
    @SerializedName("group_id_first")
    public String mGroupIdFirst;

    @SerializedName("stay_time_all")
    public int mStayTimeAll;

    @SerializedName("link_cnt")
    public int mLinkCnt;

    @SerializedName("link_list")
    public List<StayPageLinkItem> mLinkList;

    // Converts to the v3 event, with stay times scaled by 1000.
    @Override
    public StatisticEvent2 toV3(EventParamHelper ph) {
      StayPageLinkEvent event = new StayPageLinkEvent();
      event.mGroupIdFirst = this.mGroupIdFirst;
      // This is int multiplication: 3 becomes 3000, and any value above 2,147,483 exceeds the int
      // range and wraps.
      event.mStayTimeAll = this.mStayTimeAll * 1000;
      event.mLinkCnt = this.mLinkCnt;
      // Each item is copied before scaling, so the legacy event's own list is not altered; the new
      // list is sized to match and keeps the same order.
      event.mLinkList = new ArrayList<>(this.mLinkList.size());
      for (StayPageLinkItem item : mLinkList) {
        StayPageLinkItem newItem = new StayPageLinkItem(item);
        newItem.mStayTime *= 1000;
        event.mLinkList.add(newItem);
      }
      // Links the new event back to this one through mOriginEvent.
      event.mOriginEvent = this;
      return event;
    }

    @Override
    public String getTagName() {
      return "stay_page_link";
    }
  }

  /**
   * One page visited in a stay_page_link chain, used by both the legacy and v3 forms of that
   * event.
   */
  public static class StayPageLinkItem {
    @SerializedName("article_class")
    public String mArticleClass;

    @SerializedName("article_sub_class")
    public String mArticleSubClass;

    @SerializedName("category_name")
    public String mCategoryName;

    @SerializedName("enter_from")
    public String mEnterFrom;

    @SerializedName("group_id")
    public String mGroupId;

    @SerializedName("item_id")
    public String mItemId;

    @SerializedName("stay_time")
    public int mStayTime;

    @SerializedName("link_position")
    public int mLinkPosition;

    @SerializedName("log_pb")
    public String mLogPb;

    @SerializedName("impr_id")
    public String mImprId;

    @SerializedName("video_type")
    public String mVideoType;

    public StayPageLinkItem() {

    }

    /**
     * Copies all eleven fields. Strings are shared by reference, which is enough because they are
     * immutable; a field added to this class must also be copied here, or toV3 will drop it.
     */
    public StayPageLinkItem(StayPageLinkItem from) {
      this.mArticleClass = from.mArticleClass;
      this.mArticleSubClass = from.mArticleSubClass;
      this.mGroupId = from.mGroupId;
      this.mItemId = from.mItemId;
      this.mEnterFrom = from.mEnterFrom;
      this.mCategoryName = from.mCategoryName;
      this.mStayTime = from.mStayTime;
      this.mLogPb = from.mLogPb;
      this.mVideoType = from.mVideoType;
      this.mLinkPosition = from.mLinkPosition;
      this.mImprId = from.mImprId;
    }

  }

  public static class UgcMeTabBubbleShowEvent extends StatisticEvent2 {

    @Override
    public String getTagName() {
      return "ugc_me_tab_bubble_show";
    }
  }

  public static class UgcMeTabBubbleClickEvent extends StatisticEvent2 {

    @Override
    public String getTagName() {
      return "ugc_me_tab_bubble_click";
    }
  }

  /** The share buttons that callers name when they start a share, as the positions they report. */
  public static class ShareButtonIds {
    public static final ParaInfo navigationBar = StatisticPages.DetailActions.NAVIGATION_BAR;
    /** The navigation bar of a buzz (post) page. */
    public static final ParaInfo shareTargetC = StatisticPages.DetailActions.NAVIGATION_BAR_3;
    public static final ParaInfo toolBar = StatisticPages.DetailActions.TOOL_BAR;
    public static final ParaInfo toolBarButton = StatisticPages.DetailActions.TOOL_BAR_BUTTON;
    /** The detail page's bottom bar share button and its channel buttons are its tool bar. */
    public static final ParaInfo detailBottomBar = StatisticPages.DetailActions.TOOL_BAR;
    public static final ParaInfo detailShareChannel = StatisticPages.DetailActions.TOOL_BAR_BUTTON;
    public static final ParaInfo natantViewButton = StatisticPages.DetailActions.NATANT_VIEW_BUTTON;
    public static final ParaInfo channel = StatisticPages.DetailActions.CHANNEL;
    public static final ParaInfo videoList = StatisticPages.DetailActions.VIDEO_LIST;
    public static final ParaInfo gifList = StatisticPages.DetailActions.GIF_LIST;
    public static final ParaInfo myPosts = StatisticPages.DetailActions.MY_POSTS;
    public static final ParaInfo fullScreen = StatisticPages.DetailActions.FULL_SCREEN;
    public static final ParaInfo homepage = StatisticPages.DetailActions.HOME_PAGE;
    public static final ParaInfo videoEndedView = StatisticPages.DetailActions.VIDEO_ENDED_VIEW;
    public static final ParaInfo videoEndedButtonView = StatisticPages.DetailActions.VIDEO_ENDED_BUTTON_VIEW;
    public static final ParaInfo videoEndedButtonViewAlt = StatisticPages.DetailActions.VIDEO_ENDED_BUTTON_VIEW_FLAGGED;
    public static final ParaInfo videoFullscreenToolbarButton = StatisticPages.DetailActions.VIDEO_FULL_SCREEN_TOOLBAR_BUTTON;
    public static final ParaInfo topViewButton = StatisticPages.DetailActions.TOP_VIEW_BUTTON;
    public static final ParaInfo detailImage = StatisticPages.DetailActions.DETAIL_IMAGE;
    public static final ParaInfo detailImageImmersive = StatisticPages.DetailActions.DETAIL_IMAGE_IMMERSIVE;
    public static final ParaInfo detailImageImmersiveButton = StatisticPages.DetailActions.DETAIL_IMAGE_IMMERSIVE_BUTTON;
    /**
     * Refers to INVITE_PAGE_MORE, the same constant that SharePositions.INVITE_BAR uses.
     */
    public static final ParaInfo inviteBar = StatisticPages.DetailActions.INVITE_PAGE_MORE;
    public static final ParaInfo gameCenter = StatisticPages.DetailActions.GAME_CENTER;
    public static final ParaInfo videoPlayBlastShow = StatisticPages.DetailActions.VIDEO_PLAY_BLAST_SHOW;
    /** The more-actions button of a feed card, by the card's action position (2, 8 or 9). */
    public static final ParaInfo moreActionList2 = new ParaInfo("more_action_list", 2, true);
    public static final ParaInfo moreActionList8 = new ParaInfo("more_action_list", 8, true);
    public static final ParaInfo moreActionList9 = new ParaInfo("more_action_list", 9, true);
  }

  /** Share positions; their names are the keys of {@link ShareToPlatformResultEvent#POSITION_NAMES}. */
  public static class SharePositions {
    public static final ParaInfo CHANNEL = StatisticPages.DetailActions.CHANNEL;
    public static final ParaInfo NAVIGATION_BAR = StatisticPages.DetailActions.NAVIGATION_BAR;
    /**
     * The UNMAPPED_POSITION constants have no entry in POSITION_NAMES, so a lookup by their
     * paraName finds nothing, and getMappedValue would return null and log the miss.
     */
    public static final ParaInfo UNMAPPED_POSITION_1 = StatisticPages.DetailActions.INVITATION_PAGE;
    public static final ParaInfo UNMAPPED_POSITION_2 = StatisticPages.DetailActions.CONTACTS_LIST;
    public static final ParaInfo NATANT_VIEW = StatisticPages.DetailActions.NATANT_VIEW;
    public static final ParaInfo TOOL_BAR = StatisticPages.DetailActions.TOOL_BAR;
    public static final ParaInfo VIDEO_LIST = StatisticPages.DetailActions.VIDEO_LIST;
    public static final ParaInfo GIF_LIST = StatisticPages.DetailActions.GIF_LIST;
    public static final ParaInfo MY_POSTS = StatisticPages.DetailActions.MY_POSTS;
    public static final ParaInfo VIDEO_ENDED_BUTTON_VIEW = StatisticPages.DetailActions.VIDEO_ENDED_BUTTON_VIEW;
    public static final ParaInfo VIDEO_ENDED_BUTTON_VIEW_2 = StatisticPages.DetailActions.VIDEO_ENDED_BUTTON_VIEW_FLAGGED;
    public static final ParaInfo VIDEO_ENDED_VIEW = StatisticPages.DetailActions.VIDEO_ENDED_VIEW;
    public static final ParaInfo TOOL_BAR_BUTTON = StatisticPages.DetailActions.TOOL_BAR_BUTTON;
    public static final ParaInfo NATANT_VIEW_BUTTON = StatisticPages.DetailActions.NATANT_VIEW_BUTTON;
    public static final ParaInfo FULL_SCREEN = StatisticPages.DetailActions.FULL_SCREEN;
    /**
     * Same constant as VIDEO_LIST; NATANT_VIEW_BUTTON_2 below likewise repeats NATANT_VIEW_BUTTON.
     */
    public static final ParaInfo VIDEO_LIST_2 = StatisticPages.DetailActions.VIDEO_LIST;
    public static final ParaInfo SYSTEM_SHARE_DIALOG = StatisticPages.DetailActions.SYSTEM_SHARE_DIALOG;
    public static final ParaInfo VIDEO_PLAY_BLAST_SHOW = StatisticPages.DetailActions.VIDEO_PLAY_BLAST_SHOW;
    public static final ParaInfo VIDEO_FULLSCREEN_TOOLBAR_BUTTON = StatisticPages.DetailActions.VIDEO_FULL_SCREEN_TOOLBAR_BUTTON;
    public static final ParaInfo HOMEPAGE = StatisticPages.DetailActions.HOME_PAGE;
    public static final ParaInfo TOP_VIEW_BUTTON = StatisticPages.DetailActions.TOP_VIEW_BUTTON;
    public static final ParaInfo DETAIL_IMAGE = StatisticPages.DetailActions.DETAIL_IMAGE;
    public static final ParaInfo DETAIL_IMAGE_IMMERSIVE = StatisticPages.DetailActions.DETAIL_IMAGE_IMMERSIVE;
    public static final ParaInfo DETAIL_IMAGE_IMMERSIVE_BUTTON = StatisticPages.DetailActions.DETAIL_IMAGE_IMMERSIVE_BUTTON;
    public static final ParaInfo INVITE_REWARD = StatisticPages.DetailActions.INVITE_REWARD;
    public static final ParaInfo INVITE_BAR = StatisticPages.DetailActions.INVITE_PAGE_MORE;
    public static final ParaInfo SHARE_TO_FRIEND_BTN = StatisticPages.DetailActions.SHARE_TO_FRIEND_BTN;
    /**
     * Each PASSTHROUGH_POSITION maps in POSITION_NAMES to its own paraName, so it reports under
     * that name unchanged.
     */
    public static final ParaInfo PASSTHROUGH_POSITION_1 = StatisticPages.DetailActions.BUZZ_TOPIC_DETAIL_TITLE_BAR;
    public static final ParaInfo PASSTHROUGH_POSITION_2 = StatisticPages.DetailActions.BUZZ_TOPIC_DETAIL_MORE;
    public static final ParaInfo PASSTHROUGH_POSITION_3 = StatisticPages.DetailActions.BUZZ_CARD_TOOL_BAR;
    public static final ParaInfo PASSTHROUGH_POSITION_4 = StatisticPages.DetailActions.LIKE_CARD_TOOL_BAR;
    public static final ParaInfo PASSTHROUGH_POSITION_5 = StatisticPages.DetailActions.FAVORITE_CARD_TOOL_BAR;
    public static final ParaInfo PASSTHROUGH_POSITION_6 = StatisticPages.DetailActions.BUZZ_CARD_MORE;
    public static final ParaInfo UNMAPPED_POSITION_3 = StatisticPages.DetailActions.OPINION_HISTORY_MORE;
    public static final ParaInfo UNMAPPED_POSITION_4 = StatisticPages.DetailActions.OPINION_DIG_MORE;
    public static final ParaInfo PASSTHROUGH_POSITION_7 = StatisticPages.DetailActions.BUZZ_CARD_MORE_9;
    public static final ParaInfo PASSTHROUGH_POSITION_8 = StatisticPages.DetailActions.MY_HOMEPAGE_POST;
    public static final ParaInfo UNMAPPED_POSITION_5 = StatisticPages.DetailActions.OPINION_FAVOR_MORE;
    public static final ParaInfo PASSTHROUGH_POSITION_9 = StatisticPages.DetailActions.BUZZ_CARD_MORE_ALT;
    public static final ParaInfo PASSTHROUGH_POSITION_10 = StatisticPages.DetailActions.BUZZ_CARD_MORE_10;
    public static final ParaInfo NATANT_VIEW_BUTTON_2 = StatisticPages.DetailActions.NATANT_VIEW_BUTTON;
    /**
     * NAVIGATION_BAR_2 and NAVIGATION_BAR_3 refer to other DetailActions entries than
     * NAVIGATION_BAR, yet all three report "navigation_bar".
     */
    public static final ParaInfo NAVIGATION_BAR_2 = StatisticPages.DetailActions.NAVIGATION_BAR_11;
    public static final ParaInfo NAVIGATION_BAR_3 = StatisticPages.DetailActions.NAVIGATION_BAR_3;
    public static final ParaInfo PASSTHROUGH_POSITION_11 = StatisticPages.DetailActions.BUZZ_CARD_MORE_13;
    public static final ParaInfo PASSTHROUGH_POSITION_12 = StatisticPages.DetailActions.TOPIC_DETAIL_PAGE;
    public static final ParaInfo PASSTHROUGH_POSITION_13 = StatisticPages.DetailActions.BUZZ_LOCAL_CARD_MORE;
    public static final ParaInfo PASSTHROUGH_POSITION_14 = StatisticPages.DetailActions.BUZZ_CARD_MORE_BANNER;
    public static final ParaInfo PASSTHROUGH_POSITION_15 = StatisticPages.DetailActions.NAVIGATION_BAR_BANNER;
    public static final ParaInfo PASSTHROUGH_POSITION_16 = StatisticPages.DetailActions.IMG_VIEWER;
    public static final ParaInfo PASSTHROUGH_POSITION_17 = StatisticPages.DetailActions.IMG_VIEWER_MORE;
    public static final ParaInfo PASSTHROUGH_POSITION_18 = StatisticPages.DetailActions.IMG_VIEWER_MORE_9;
    public static final ParaInfo PASSTHROUGH_POSITION_19 = StatisticPages.DetailActions.UGC_UPLOAD_CARD;
    public static final ParaInfo PASSTHROUGH_POSITION_20 = StatisticPages.DetailActions.VIDEO_FULLSCREEN;
    public static final ParaInfo PASSTHROUGH_POSITION_21 = StatisticPages.DetailActions.VIDEO_FULLSCREEN_MORE;
    public static final ParaInfo UNMAPPED_POSITION_6 = StatisticPages.DetailActions.CRICKET;
    public static final ParaInfo UNMAPPED_POSITION_7 = StatisticPages.DetailActions.MATCH_DETAIL_PAGE;
    public static final ParaInfo UNMAPPED_POSITION_8 = StatisticPages.DetailActions.TEAM_DETAIL_PAGE;
    public static final ParaInfo PASSTHROUGH_POSITION_22 = StatisticPages.DetailActions.DOWNLOAD_SHARE_WINDOW;
  }
}
