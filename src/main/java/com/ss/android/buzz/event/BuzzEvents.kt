/*
 * Defines the app's analytics events as classes nested in BuzzEvents, almost all deriving from
 * StatisticEvent2. Each event gives its event name through getTagName and carries its payload in
 * one of two ways: as fields annotated with @SerializedName, or by passing a map, a JSONObject or
 * an EventParamHelper to combineMapV3, combineJsonObjectV3 or EventParamsBuilder.parseParams from
 * its init block. A caller builds an event and then calls send(context), as the companion helpers
 * of WApkShareResult and ContactsPermissionResult do. Several events also pass their own tag back
 * to the helper through addTag once parsing has finished. NamedCauseEvent, NamedCauseEventAlt and
 * NamedMapEvent take their tag as a constructor argument.
 */
package com.ss.android.buzz.event

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.LegacyChannelBase
import com.ss.android.framework.statistic.model.StatisticEvent2
import com.ss.android.utils.json.putAllJson
import org.json.JSONObject

/**
 * Acts only as a namespace: it has no state or methods of its own, and each nested event stands
 * alone.
 */
class BuzzEvents {
    /**
     * Sends the caller's map as its whole payload under the tag rd_loading_dialog_cancel.
     */
    class RdLoadingDialogCancel(params: Map<String, Any>):StatisticEvent2() {
        init {
            // Kotlin runs init blocks and property initializers in the order they are written, so
            // this block runs before the params property below is assigned. It therefore reads the
            // constructor parameter, not that field.
            combineMapV3(params)
        }

        private val params = params
        override fun getTagName(): String {
          return "rd_loading_dialog_cancel";
        }

    }


    /**
     * Takes the shared parameters from the helper and adds result and reason as its own fields.
     * Build it through report so that the apk_source check is applied.
     */
    class WApkShareResult(helper: EventParamHelper, @SerializedName("result") private val result : String, @SerializedName("reason") private val reason : String): StatisticEvent2(){

        init{
            // Runs after the primary-constructor properties result and reason are assigned, so
            // both are already set when parseParams receives this.
            EventParamsBuilder.parseParams(this, helper)
        }
        override fun getTagName(): String {
            return "w_apk_share_result"
        }

        companion object {

            /**
             * 仅当 apk_source 为 w_apk 时上报分享结果。
             */
            fun report(helper: EventParamHelper, result:String, context: Context, reason: String) {
                // The comparison uses equals, so a null or missing apk_source also returns here.
                // For example, getParam returning null makes null != "w_apk" true, and nothing is
                // sent.
                if (helper.getParam("apk_source") != "w_apk") {
                    return
                }
                // This is reached only when the helper's apk_source is exactly "w_apk". The event
                // is built and sent right away through the given context.
                val stas = WApkShareResult(helper, result, reason)
                stas.send(context)
            }
        }
    }

    /**
     * cacheHit is a mutable Int that defaults to 0. Since it is a var, it can be set after
     * construction and before send.
     */
    class RdH5ImageCacheHit(@SerializedName("hit") var cacheHit:Int = 0): StatisticEvent2() {
        override fun getTagName(): String {
            return "rd_h5_image_cache_hit"
        }
    }

    /**
     * Uses the same tag as WApkShareResult, but takes its context from a map instead of a helper,
     * and has no apk_source check.
     */
    class WApkShareResultWithMap(eventMap: Map<String, Any>,
                         @SerializedName("result") private val result : String): StatisticEvent2() {

        init {
            combineMapV3(eventMap)
        }
        override fun getTagName(): String {
            return "w_apk_share_result"
        }
    }

    class WApkShare(eventMap: Map<String, Any>): StatisticEvent2() {

        init {
            combineMapV3(eventMap)
        }
        override fun getTagName(): String {
            return "w_apk_share"
        }
    }



    /**
     * Builds its payload from two sources: first the JSON, then the helper. The helper's
     * parameters are applied second.
     */
    class PrepareLandingShare(eventJson:JSONObject, helper: EventParamHelper): StatisticEvent2() {
        init {
            // Passes the JSON before calling parseParams. Keep this order if both sources can hold
            // the same key, since it decides which call comes last.
            combineJsonObjectV3(eventJson)
            EventParamsBuilder.parseParams(this, helper)
        }

        override fun getTagName(): String {
            return "prepare_landing_share"
        }
    }

    /**
     * Stores the cause under the JSON key cause_by and passes the rest of the context as a
     * JSONObject. OnShareText, OnShareGif, OnShareVideoFile, OnShareVideoLink, OnShareVideo and
     * OnVideoChoosePanelShow follow the same shape and differ only in their tag.
     */
    class OnShareImage(@SerializedName("cause_by") private var causeBy: String, eventJson:JSONObject): StatisticEvent2() {

        init {
            combineJsonObjectV3(eventJson)
        }
        override fun getTagName(): String {
            return "on_share_image"
        }
    }

    class OnShareText(@SerializedName("cause_by") private var causeBy: String, eventJson:JSONObject): StatisticEvent2() {

        init {
            combineJsonObjectV3(eventJson)
        }
        override fun getTagName(): String {
            return "on_share_text"
        }
    }

    class OnShareGif(@SerializedName("cause_by") private var causeBy: String, eventJson:JSONObject): StatisticEvent2() {

        init {
            combineJsonObjectV3(eventJson)
        }
        override fun getTagName(): String {
            return "on_share_gif"
        }
    }

    class OnShareVideoFile(@SerializedName("cause_by") private var causeBy: String, eventJson:JSONObject): StatisticEvent2() {

        init {
            combineJsonObjectV3(eventJson)
        }
        override fun getTagName(): String {
            return "on_share_video_file"
        }
    }

    class OnShareVideoLink(@SerializedName("cause_by") private var causeBy: String, eventJson:JSONObject): StatisticEvent2() {

        init {
            combineJsonObjectV3(eventJson)
        }
        override fun getTagName(): String {
            return "on_share_video_link"
        }
    }

    class OnShareVideo(@SerializedName("cause_by") private var causeBy: String,eventJson:JSONObject): StatisticEvent2() {

        init {
            combineJsonObjectV3(eventJson)
        }

        override fun getTagName(): String {
            return "on_share_video"
        }
    }

    class OnVideoChoosePanelShow(@SerializedName("cause_by") private var causeBy: String, eventJson:JSONObject): StatisticEvent2() {

        init {
            combineJsonObjectV3(eventJson)
        }
        override fun getTagName(): String {
            return "on_video_choose_panel_show"
        }
    }

    /**
     * Carries nothing but what parseParams takes from the helper. The download-URL, download,
     * watermark and short-URL result events below are built the same way.
     */
    class RequestVideoDownloadUrl(helper: EventParamHelper): StatisticEvent2() {

        init {
            EventParamsBuilder.parseParams(this,helper)
        }

        override fun getTagName(): String {
            return "request_video_download_url"
        }
    }

    class RequestVideoDownloadUrlResult(helper: EventParamHelper): StatisticEvent2() {

        init {
            EventParamsBuilder.parseParams(this,helper)
        }

        override fun getTagName(): String {
            return "request_video_download_url_result"
        }
    }

    class RequestGifDownloadUrl(helper: EventParamHelper): StatisticEvent2() {

        init {
            EventParamsBuilder.parseParams(this,helper)
        }

        override fun getTagName(): String {
            return "request_gif_download_url"
        }
    }

    class RequestGifDownloadUrlResult(helper: EventParamHelper): StatisticEvent2() {

        init {
            EventParamsBuilder.parseParams(this,helper)
        }

        override fun getTagName(): String {
            return "request_gif_download_url_result"
        }
    }

    class GifDownload(helper: EventParamHelper): StatisticEvent2() {

        override fun getTagName(): String {
            return "gif_download"
        }
    }

    class GifDownloadResult(helper: EventParamHelper): StatisticEvent2() {

        init {
            EventParamsBuilder.parseParams(this,helper)
        }

        override fun getTagName(): String {
            return "gif_download_result"
        }
    }

    class VideoDownload(helper: EventParamHelper): StatisticEvent2() {

        init {
            EventParamsBuilder.parseParams(this,helper)
        }

        override fun getTagName(): String {
            return "video_download"
        }
    }

    class VideoDownloadResult(helper: EventParamHelper): StatisticEvent2() {

        init {
            EventParamsBuilder.parseParams(this,helper)
        }

        override fun getTagName(): String {
            return "video_download_result"
        }
    }

    /**
     * Takes no arguments and has no fields, so only the tag is reported.
     */
    class MusicDowngradeImage: StatisticEvent2() {
        override fun getTagName(): String {
            return "music_downgrade_image"
        }
    }

    class WaterMarkStart(helper: EventParamHelper): StatisticEvent2() {

        init {
            EventParamsBuilder.parseParams(this,helper)
        }

        override fun getTagName(): String {
            return "water_mark_start"
        }
    }

    class WaterMarkResult(helper: EventParamHelper): StatisticEvent2() {

        init {
            EventParamsBuilder.parseParams(this,helper)
        }

        override fun getTagName(): String {
            return "water_mark_result"
        }
    }

    class RequestShortUrl(helper: EventParamHelper): StatisticEvent2() {
        override fun getTagName(): String {
            return "request_short_url"
        }
    }

    class RequestShortUrlResult(helper: EventParamHelper): StatisticEvent2() {

        init {
            EventParamsBuilder.parseParams(this,helper)
        }

        override fun getTagName(): String {
            return "request_short_url_result"
        }
    }

    /**
     * Calls parseParams on the helper first and then combineMapV3 on the map. This is the reverse
     * of PrepareLandingShare, where the JSON is passed before the helper.
     */
    class RdBuzzArticleShareStatistics(helper: EventParamHelper,eventMap: Map<String, Any>): StatisticEvent2() {

        init {
            EventParamsBuilder.parseParams(this,helper)
            combineMapV3(eventMap)
        }

        override fun getTagName(): String {
            return "rd_buzz_article_share_statistics"
        }
    }

    /**
     * All five values are fixed at construction and stored as private vals. cost_time is a Long,
     * and latitude and longitude are Doubles.
     */
    class BdLocInfo(@SerializedName("cost_time") private val time: Long, @SerializedName("latitude") private val latitude: Double, @SerializedName("longitude") private val longitude: Double, @SerializedName("code") private val code: Int, @SerializedName("type") private val type : Int): StatisticEvent2() {
        override fun getTagName(): String {
            return "bd_loc_info"
        }
    }

    /**
     * state is a plain Int set once at construction.
     */
    class GpsState(@SerializedName("state") private val state: Int): StatisticEvent2() {
        override fun getTagName(): String {
            return "gpsState"
        }
    }

    // 登录页-年龄填写弹窗展示时上报
    class LoginAgeRequestShow(helper: EventParamHelper): StatisticEvent2() {

        /**
         * Parameters are parsed first, and only then is this event's tag handed to helper.addTag.
         */
        init {
            EventParamsBuilder.parseParams(this, helper)
            // Calling the overridable getTagName from an init block works here because it returns
            // a constant and reads no field of this class that has not been initialized yet.
            helper.addTag(tagName)
        }

        override fun getTagName(): String {
            return "login_age_request_show"
        }
    }

    class VQualityWindowShow(): StatisticEvent2() {
        override fun getTagName(): String {
            return "v_quality_window_show"
        }
    }

    /**
     * The chosen quality is stored as a string under the key quality. VQualitySettings carries the
     * same single field under its own tag.
     */
    class VQualityWindowClick(@SerializedName("quality") private val quality: String): StatisticEvent2() {
        override fun getTagName(): String {
            return "v_quality_window_click"
        }
    }

    class VQualitySettings(@SerializedName("quality") private val quality: String): StatisticEvent2() {
        override fun getTagName(): String {
            return "v_quality_settings"
        }
    }

    abstract class BaseEvent : StatisticEvent2()

    /**
     * Holds the article and login context that LoginShow, LoginClick and LoginResult share. Every
     * field is a nullable var that defaults to null, so callers fill in only the fields that apply
     * after construction.
     */
    abstract class ArticleEventBase : StatisticEvent2() {
        @SerializedName("item_id")
        var mItemId: String? = null

        @SerializedName("group_id")
        var mGroupId: String? = null

        @SerializedName("article_class")
        var mArticleClass: String? = null

        @SerializedName("category_name")
        var mCategoryName: String? = null

        @SerializedName("article_sub_class")
        var mArticleSubClass: String? = null

        @SerializedName("login_from")
        var mLoginFrom: String? = null
    }

    class LoginShow : ArticleEventBase() {
        override fun getTagName() = "login_show"
    }

    /**
     * All three values are nullable and default to null, so the event can be built with any subset
     * of them. operator is an Int, and the location is split into two Doubles.
     */
    class RdGsmaLoginStart(
            @SerializedName("longitude")
            private var mLongitude: Double? = null,
            @SerializedName("latitude")
            private var mLatitude: Double? = null,
            @SerializedName("operator")
            private var mOperator: Int? = null
    ) : StatisticEvent2() {

        override fun getTagName() = "rd_gsma_login_start"
    }

    /**
     * The duration is a Long, the result is a nullable Boolean, and the error code is a string.
     * Each defaults to null.
     */
    class RdGsmaResponseDelay(
            @SerializedName("duration")
            private var mDUration: Long? = null,
            @SerializedName("result")
            private var result: Boolean? = null,
            @SerializedName("error_code")
            private var errCode: String? = null

    ) : StatisticEvent2() {
        override fun getTagName() = "rd_gsma_response_delay"
    }

    class AutoOtp(
            @SerializedName("result_code")
            private var mResultCode: String? = null,
            @SerializedName("result")
            private var mResult: String? = null
    ) : StatisticEvent2() {
        override fun getTagName() = "auto_otp"
    }

    /**
     * Adds login_type to the fields inherited from ArticleEventBase.
     */
    class LoginClick : ArticleEventBase() {
        @SerializedName("login_type")
        var mLoginType: String? = null
        override fun getTagName() = "login_click"
    }

    /**
     * Collects the whole outcome of one login attempt. The durations for the token, the API,
     * continued API calls and GSMA are separate Longs, and the failing step, location and operator
     * sit alongside them. Everything is a mutable property that is set after construction.
     */
    class LoginResult : ArticleEventBase() {
        @SerializedName("result")
        var mLoginResult: String? = null

        @SerializedName("error_code")
        var mErrorCode: Int? = null

        @SerializedName("error_string")
        var mErrorString: String? = null

        @SerializedName("rd_event_trace")
        var mEventTrace: String? = null

        @SerializedName("token_duration")
        var mTokenDuration: Long? = null


        @SerializedName("api_duration")
        var mApiDuration: Long? = null

        @SerializedName("api_continue_duration")
        var mApiContinueDuration: Long? = null

        @SerializedName("longitude")
        var mLongitude: Double? = null

        @SerializedName("latitude")
        var mLatitude: Double? = null

        @SerializedName("operator")
        var mOperator: Int? = null

        @SerializedName("location")
        var mCity: String? = null

        @SerializedName("error_step")
        var mStep: String? = null

        /**
         * Unlike the other nullable fields, sub_type is non-null and starts as "OTP". It stays
         * "OTP" unless a caller overwrites it.
         */
        @SerializedName("sub_type")
        var mSubType: String = "OTP"


        @SerializedName("is_continue")
        var mIsContinue: Int? = null

        @SerializedName("gsma_duration")
        var mGSMADuration: Long? = null

        /**
         * The type is inferred as Boolean from its false initializer, so this flag is always
         * present and never null.
         */
        @SerializedName("gsma_login_failed")
        var mGSMALoginFailed = false

        @SerializedName("login_type")
        var mLoginType: String? = null

        @SerializedName("encrypt_phone")
        var mEncryptPhone: String? = null

        override fun toString(): String {
            // Gives a readable summary for logs: the result, login type, failing step, error
            // string, token duration and API duration. It does not affect the event's tag.
            return "登陆结束，结果：${mLoginResult} 登陆平台：${mLoginType} 登陆阶段：${mStep} 登陆错误码：${mErrorString} TOKEN耗时：${mTokenDuration} API耗时：${mApiDuration}"
        }

        override fun getTagName() = "login_result"
    }

    /**
     * Carries only the helper's parameters, read by parseParams in init.
     */
    class OneClickShare(eventParamHelper: EventParamHelper): StatisticEvent2() {
        init {
            EventParamsBuilder.parseParams(this, eventParamHelper)
        }
        override fun getTagName(): String = "one_click_share"
    }

    class MoreButtonClick : StatisticEvent2() {
        override fun getTagName() = "more_button_click"
    }

    /**
     * Its four string fields are nullable vars that start as null and are filled in after
     * construction.
     */
    class AccountConnectResult : StatisticEvent2() {
        @SerializedName("result")
        var result: String? = null

        @SerializedName("bond_type")
        var bondType: String? = null

        @SerializedName("connect_type")
        var connectType: String? = null

        @SerializedName("error_code")
        var errorCode: String? = null

        override fun getTagName() = "account_connect_result"
    }

    /**
     * has_problem is public and settable, while log is private and can only change inside this
     * class.
     */
    class BuzzLoginDebug : StatisticEvent2() {
        @SerializedName("has_problem")
        var hasProblem: Int? = null

        @SerializedName("log")
        private var log: String? = null
        override fun getTagName(): String {
            return "buzz_login_debug"
        }
    }

    /**
     * Describes whether GSMA login is supported on this device, together with the operator, a
     * setting flag, the network type and an mccmnec string. All of them are nullable with null
     * defaults.
     */
    class RdLoginGsmaSupport(
            @SerializedName("is_support")
            private var isSupport: Int? = null,
            @SerializedName("operator")
            private var operator: Int? = null,
            @SerializedName("setting")
            private var settingOpen: Int? = null,
            @SerializedName("network_type")
            private var netWorkSupport: String? = null,
            @SerializedName("mccmnec")
            private var mccmnec: String? = null
    ) : StatisticEvent2() {

        override fun getTagName() = "rd_login_gsma_support"
    }

    class FindContactsEntranceClick(@SerializedName("enter_from") private var enterFrom: String) : StatisticEvent2() {
        override fun getTagName(): String = "find_contacts_entrance_click"
    }

    class ShareApkEntry : StatisticEvent2() {
        override fun getTagName() = "share_apk_entry"
    }

    /**
     * errorMsg defaults to an empty string, so a caller that passes only the state still sends
     * err_msg.
     */
    class ApkInjectEvent(@SerializedName("inject_state") private var state: String,
                         @SerializedName("err_msg") private var errorMsg: String = "") : StatisticEvent2() {

        override fun getTagName() = "apk_inject_event"
    }

    /**
     * result is fixed at construction, and parseParams adds the helper's parameters to it in init.
     */
    class ContactsPermissionResult(@SerializedName("result") private var result: String,
                                   eventParamHelper: EventParamHelper) : StatisticEvent2() {

        init {
                EventParamsBuilder.parseParams(this, eventParamHelper)
        }

        override fun getTagName() = "contacts_permission_result"

        /**
         * Each helper builds the event with a fixed result string and sends it at once, so callers
         * never have to spell the value out themselves.
         */
        companion object {
            fun reportRefuse(eventParamHelper: EventParamHelper, context: Context) {
                // Sends result "refuse". reportAgree sends "agree" and reportPermanentRefuse sends
                // "permanent_refuse", and all three use the same helper and context.
                ContactsPermissionResult("refuse", eventParamHelper).send(context)
            }

            fun reportAgree(eventParamHelper: EventParamHelper, context: Context) {
                ContactsPermissionResult("agree", eventParamHelper).send(context)
            }

            fun reportPermanentRefuse(eventParamHelper: EventParamHelper, context: Context) {
                ContactsPermissionResult("permanent_refuse", eventParamHelper).send(context)
            }
        }
    }

    class ViewEditHistoryClick : StatisticEvent2() {
        override fun getTagName() = "view_edit_history_click"
    }

    /**
     * exitPage names the page that was left, and stayTime is a Double stored under stay_time.
     */
    class SwitchToBackground(@SerializedName("exit_page") private val exitPage: String,
                             @SerializedName("stay_time") private val stayTime : Double) : StatisticEvent2() {
        override fun getTagName() = "switch_to_background"
    }

    class NullLocation : StatisticEvent2() {
        override fun getTagName() = "null_location"
    }

    /**
     * The message defaults to an empty string, so the no-argument form still has a non-null value.
     */
    class TrackShareResultEvent(@SerializedName("message") private var message: String = "") : StatisticEvent2() {
        override fun getTagName(): String = "track_share_result_event"
    }

    /**
     * groupId is a Long here, while ArticleEventBase keeps group_id as a nullable String.
     */
    class FeedbackClickInShare(@SerializedName("group_id") private val groupId: Long) : StatisticEvent2() {
        override fun getTagName(): String = "feedback_click_in_share"
    }

    /**
     * The host and referer pair is shared with RdWebSiteOpenSuccess, which differs only in its
     * tag.
     */
    class RdWebSiteOpen(@SerializedName("host") private val host: String,
                        @SerializedName("referer") private val referer: String): StatisticEvent2() {

        override fun getTagName(): String = "rd_web_site_open"
    }

    class RdWebSiteOpenSuccess(@SerializedName("host") private val host: String,
                               @SerializedName("referer") private val referer: String): StatisticEvent2() {

        override fun getTagName(): String = "rd_web_site_open_success"
    }

    /**
     * Its whole payload comes from the JSON object given to combineJsonObjectV3.
     */
    class ShareStart(eventJson:JSONObject): StatisticEvent2() {
        init {
            combineJsonObjectV3(eventJson)
        }

        override fun getTagName(): String = "share_start"
    }

    /**
     * 完善用户信息弹框展示埋点
     */
    class LoginUserProfileEditShow(eventParamHelper: EventParamHelper) : StatisticEvent2() {
        init {
            EventParamsBuilder.parseParams(this, eventParamHelper)
        }

        override fun getTagName(): String = "login_user_profile_edit_show"
    }

    /**
     * 完善用户信息弹框结果埋点
     */
    class LoginUserProfileEditResult(eventParamHelper: EventParamHelper,
                                     @SerializedName("result") private val result: String,
                                     @SerializedName("is_change_profile_picture") private val didChangeProfilePicture: Int): StatisticEvent2() {
        init {
            EventParamsBuilder.parseParams(this, eventParamHelper)
        }

        /**
         * A named companion with no members. It adds no behavior.
         */
        companion object LoginUserProfileEditCompanion

        override fun getTagName(): String = "login_user_profile_edit_result"
    }

    class AccountSessionExpired: StatisticEvent2() {
        override fun getTagName(): String = "account_session_expired"
    }

    /**
     * The count is an Int under contact_num, and all three values are set once at construction.
     */
    class ContactUpload(@SerializedName("result") private val result: String,
                        @SerializedName("contact_num") private val count: Int,
                        @SerializedName("error_msg") private val errorMsg: String) : StatisticEvent2() {
        override fun getTagName(): String = "contact_upload"
    }

    /**
     * The sound state is not a constructor parameter, so it must be assigned after construction.
     */
    class SoundBtnClick(helper: EventParamHelper) : StatisticEvent2() {
        init {
            EventParamsBuilder.parseParams(this, helper)
        }

        override fun getTagName(): String = "sound_btn_click"

        @SerializedName("is_sound_on")
        var is_sound_on: Int = 0
    }

    /**
     * 闪屏广告展现时发送
     */
    class SplashScreenShow(@SerializedName("ad_id") private var ad_id: Long) : StatisticEvent2() {
        override fun getTagName(): String = "splash_screen_show"
    }

    class LoginGetCodeClick(@SerializedName("login_from") private val loginFrom: String) : StatisticEvent2() {
        override fun getTagName(): String = "login_get_code_click"
    }

    class LoginGetVoiceCodeClick(@SerializedName("login_from") private val loginFrom: String) : StatisticEvent2() {
        override fun getTagName(): String = "login_get_voice_code_click"
    }

    /**
     * errorCode is nullable, so a successful send can pass null. LoginGetVoiceCodeResult has the
     * same three fields under its own tag.
     */
    class LoginGetCodeResult(@SerializedName("login_from") private val loginFrom: String,
                             @SerializedName("send_result") private val sendResult: String,
                             @SerializedName("error_code") private val errorCode: String?) : StatisticEvent2() {
        override fun getTagName(): String = "login_get_code_result"
    }

    class LoginGetVoiceCodeResult(@SerializedName("login_from") private val loginFrom: String,
                                  @SerializedName("send_result") private val sendResult: String,
                                  @SerializedName("error_code") private val errorCode: String?) : StatisticEvent2() {
        override fun getTagName(): String = "login_get_voice_code_result"
    }

    /**
     * Has only a secondary constructor. It delegates to the StatisticEvent2 no-argument
     * constructor and then assigns the val topicId itself.
     */
    class TopicClick : StatisticEvent2 {

        @SerializedName("topic_id")
        private val topicId: String
        @SerializedName("has_joined")
        private var hasJoined = 0

        constructor(id: String, hasJoined: Boolean, helper: EventParamHelper): super() {
            // parseParams runs while topicId is still unassigned and hasJoined still holds its
            // initializer value 0. The constructor's own values are written only after it returns.
            EventParamsBuilder.parseParams(this, helper)
            this.topicId = id
            // The Boolean is stored as an Int: true becomes 1 and false becomes 0, sent under
            // has_joined.
            this.hasJoined = if (hasJoined) 1 else 0
            helper.addTag(tagName)
        }

        override fun getTagName(): String = "topic_click"


    }

    class AccountLogoutSuccess(@SerializedName("stage") private val stage: String) : StatisticEvent2() {
        override fun getTagName(): String = "account_logout_success"
    }

    /**
     * isVerify is not stored as given. It is converted to an Int held in position and sent under
     * the key is_verify.
     */
    class AccountLogoutClick(@SerializedName("stage") private val stage: String, isVerify: Boolean) : StatisticEvent2() {
        @SerializedName("is_verify")
        private var position = if (isVerify) 1 else 0

        override fun getTagName(): String = "account_logout_click"
    }

    /**
     * Parses the helper and then registers its own tag on it, like LoginAgeRequestShow. RtReport,
     * RtDownloadResult, RtBlock and RtBlockConfirmClick do the same.
     */
    class RtDownload(helper: EventParamHelper) : StatisticEvent2() {
        init {
            EventParamsBuilder.parseParams(this, helper)
            helper.addTag(tagName)
        }

        override fun getTagName(): String = "rt_download"


    }

    class RtReport(helper: EventParamHelper): StatisticEvent2() {

        init {
            EventParamsBuilder.parseParams(this, helper)
            helper.addTag(tagName)

        }

        override fun getTagName(): String = "rt_report"

    }

    /**
     * It is the only event here that derives from LegacyChannelBase instead of StatisticEvent2.
     * The init steps match RtDownload's.
     */
    class RtDownloadResult(helper: EventParamHelper): LegacyChannelBase() {

        init {
            EventParamsBuilder.parseParams(this, helper)
            helper.addTag(tagName)
        }

        override fun getTagName(): String = "rt_download_result"

    }

    /**
     * Unlike RtBlock, it parses the helper but does not call addTag.
     */
    class RtBlockResult(helper: EventParamHelper): StatisticEvent2() {
        init {
            EventParamsBuilder.parseParams(this, helper)
        }

        override fun getTagName(): String = "rt_block_result"
    }
    class RtBlock(helper: EventParamHelper): StatisticEvent2() {

        init {
            EventParamsBuilder.parseParams(this, helper)
            helper.addTag(tagName)
        }

        override fun getTagName(): String = "rt_block"
    }
    class RtBlockConfirmClick(helper: EventParamHelper): StatisticEvent2() {

        init {
            EventParamsBuilder.parseParams(this, helper)
            helper.addTag(tagName)
        }

        override fun getTagName(): String = "rt_block_confirm_click"
    }
    /**
     * The helper is optional. When it is null, parseParams is skipped and the event carries only
     * what its class defines.
     */
    class RtUnblockClick(eventParamHelper: EventParamHelper? = null): StatisticEvent2() {
        init {
            eventParamHelper?.let {
                EventParamsBuilder.parseParams(this, it)
            }
        }

        override fun getTagName(): String = "rt_unblock_click"
    }
    /**
     * The helper has no default, so callers must pass it or pass null explicitly. Passing null
     * skips parseParams, just as in RtUnblockClick.
     */
    class RtUnblockResult(unblockParams: EventParamHelper?): StatisticEvent2() {
        init {
            unblockParams?.let {
                EventParamsBuilder.parseParams(this, it)
            }
        }

        override fun getTagName(): String = "rt_unblock_result"
    }
    /**
     * The target user id is a Long stored under to_user_id, together with the page the unblock
     * came from.
     */
    class RtUnblockConfirmClick(@SerializedName("to_user_id") private val user_id: Long,
                                @SerializedName("unblock_page") private val unBlockPage: String): StatisticEvent2() {
            override fun getTagName(): String = "rt_unblock_confirm_click"
            
    }
    class FollowRequestsClick(@SerializedName("with_tips") private val withTips: Int): StatisticEvent2() {
            override fun getTagName(): String = "follow_requests_click"
            
    }
    /**
     * Uses parseFollowParams, which also receives isPrivate, instead of parseParams. It then
     * registers its tag on the helper.
     */
    class RtFollowResult(helper : EventParamHelper, isPrivate :Boolean) : StatisticEvent2() {
        init {
            EventParamsBuilder.parseFollowParams(this, helper, isPrivate)
            helper.addTag(tagName)
        }

        override fun getTagName(): String = "rt_follow_result"
    }

    /**
     * result is a nullable var that is set after construction.
     */
    class LiveImgUploadResult(): StatisticEvent2() {

        @SerializedName("result")
        var result: String?= null

        override fun getTagName(): String = "live_application_img_upload_result"
    }

    /**
     * The tag is supplied at runtime rather than fixed, so one class can report different event
     * names, each with a cause_by value and a parameter map.
     */
    class NamedCauseEvent(eventName: String, @SerializedName("cause_by") private val causeBy: String, params: Map<String, Any>) : StatisticEvent2() {
        @Transient
        private val tagName: String = eventName

        init {
            combineMapV3(params)
        }

        override fun getTagName(): String {
          return tagName
        }


    }


    /**
     * Same fields, tag handling and init step as NamedCauseEvent.
     */
    class NamedCauseEventAlt(eventName: String, @SerializedName("cause_by") private val causeBy: String, params: Map<String, Any>) : StatisticEvent2() {
        @Transient
        private val tagName: String = eventName

        init {
            combineMapV3(params)
        }

        override fun getTagName(): String {
          return tagName
        }


    }

    /**
     * Like NamedCauseEvent, but without a cause_by field: the payload is only the map.
     */
    class NamedMapEvent(eventName: String, params: Map<String, Any>) : StatisticEvent2() {
        @Transient
        private val tagName: String = eventName

        init {
            combineMapV3(params)
        }

        override fun getTagName(): String {
          return tagName
        }


    }

    class WhatsappStatusGuideDialogShow : StatisticEvent2() {
        override fun getTagName(): String {
          return "whatsapp_status_guide_dialog_show"
        }
    }

    class WhatsappStatusGuideDialogClick : StatisticEvent2() {
        override fun getTagName(): String {
          return "whatsapp_status_guide_dialog_click"
        }
    }

    /**
     * duration is nullable but defaults to 0 rather than null.
     */
    class  RdSearchWebviewDomReady(@SerializedName("duration") private var duration: Long? = 0 ) : StatisticEvent2() {
        override fun getTagName(): String {
            return "rd_search_webview_domreday"
        }
    }

    class RdWebViewFix(@SerializedName("msg") private val msg: String) : StatisticEvent2() {
        override fun getTagName(): String = "rd_web_view_fix"
    }

    /**
     * 微游戏相关事件
     */
    class MpShow(
        @SerializedName("category_name")
        private var categoryName: String? = null,

        @SerializedName("mp_id")
        private var mpId: String? = null,

        @SerializedName("mp_name")
        private var mpName: String? = null,

        @SerializedName("scene")
        private var scene: String? = "073001",

        @SerializedName("launch_from")
        private var enterFrom: String? = null,

        @SerializedName("location")
        private var position: String? = null,

        @SerializedName("_param_for_special")
        private var paramForSpecial: String = "micro_game"
    ) : StatisticEvent2() {

        /**
         * Delegates to this(), so scene and _param_for_special keep their defaults and only the
         * five fields below are overwritten. The helper parameter is never read.
         */
        constructor(imprItem: JSONObject, imprGroup: JSONObject, gameJson: JSONObject, helper : EventParamHelper?) : this() {
            // The three sources are copied into a fresh JSONObject in this order: group, then
            // item, then game. Which value is kept for a key found in more than one source depends
            // on putAllJson.
            val receveJson = JSONObject()
            receveJson.putAllJson(imprGroup)
            receveJson.putAllJson(imprItem)
            receveJson.putAllJson(gameJson)
            // optString returns an empty string when a key is missing, so these fields become ""
            // rather than null. For example, a merged object without micro_game_id gives mpId =
            // "".
            categoryName = receveJson.optString("category_name")
            // The source keys are renamed: micro_game_id goes into mp_id and micro_game_name into
            // mp_name.
            mpId = receveJson.optString("micro_game_id")
            mpName = receveJson.optString("micro_game_name")
            // The first and second portals fill launch_from and location respectively.
            enterFrom = receveJson.optString("micro_game_first_portal")
            position = receveJson.optString("micro_game_second_portal")
        }

        override fun getTagName(): String {
            return "mp_show"
        }
    }

}
