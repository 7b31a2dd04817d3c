/*
 * Defines the statistic event classes the ad module sends. Each class is a BaseAdEvent whose
 * getTagName returns the event name and whose fields carry Gson @SerializedName keys for the
 * payload. BaseAdEvent adds an _ad_flag of 1 to every subclass. Private fields are filled through
 * setters after construction, as AdEventTracker does inside apply blocks.
 */
package com.ss.android.application.article.buzzad.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2

class AdEvents {
  /**
   * The val fields fix the type, priority, flag, label, category and tag, so only the var fields
   * vary from one report to the next.
   */
  class TrackUrlEvent : BaseAdEvent() {

    @JvmField
    @SerializedName("local_time_ms")
    var localTime: Long = 0
    @JvmField
    @SerializedName("ts")
    var ts: Long = 0
    @JvmField
    @SerializedName("ad_event_type")
    val type: String = "monitor"
    @JvmField
    @SerializedName("dsp_id")
    var dspId: String = ""
    @JvmField
    @SerializedName("ad_event_priority")
    val priotity: Int = 10
    @JvmField
    @SerializedName("is_ad_event")
    val isAdEvent: Int = 1
    @JvmField
    @SerializedName("label")
    val label: String = "track_url"
    @JvmField
    @SerializedName("category")
    val category: String = "umeng"
    @JvmField
    @SerializedName("tag")
    val tag: String = "track_ad"
    @JvmField
    @SerializedName("track_label")
    var trackLabel: String = ""
    @JvmField
    @SerializedName("track_status")
    var trackStatus = ""
    @JvmField
    @SerializedName("trakc_url_list")
    var urlList: String = ""
    @JvmField
    @SerializedName("user_agent")
    var userAgent: String = ""
    @JvmField
    @SerializedName("value")
    var value: String = ""
    @JvmField
    @SerializedName("log_extra")
    var logExtra: String = ""

    override fun getTagName(): String {
      return "track_url"
    }
  }

  class CustomTagEvent(@Transient private val meEventName: String, params: Map<String, Any>) : BaseAdEvent() {

    init {
      combineMapV3(params)
    }

    override fun getTagName(): String {
      return meEventName
    }
  }

  /**
   * Sent by AdEventTracker.onAdResultDetailed with the dsp flag, id, new flag, url and error
   * details.
   */
  class LandingPageFailEvent : BaseAdEvent() {
    @JvmField
    @SerializedName("dsp")
    var dsp: Int = 0

    @JvmField
    @SerializedName("id")
    var id: Long? = null

    @SerializedName("new")
    private var new: Int = 0

    @SerializedName("url")
    private var url: String? = null

    /**
     * Stays -1 until a caller assigns a code.
     */
    @JvmField
    @SerializedName("errorCode")
    var errorCode: Int? = -1

    @JvmField
    @SerializedName("desp")
    var errorMsg: String? = null

    fun setNew(new: Int) {
      this.new = new
    }

    fun setUrl(url: String?) {
      this.url = url
    }

    override fun getTagName(): String {
      return "rd_ad_landing_page_fail"
    }
  }

  /**
   * Has the same shape as LandingPageFailEvent minus the error fields, except that new is nullable
   * here.
   */
  class DetailShowSuccessEvent : BaseAdEvent() {
    @JvmField
    @SerializedName("dsp")
    var dsp: Int = 0

    @JvmField
    @SerializedName("id")
    var id: Long? = null

    @SerializedName("new")
    private var new: Int? = 0

    @SerializedName("url")
    private var url: String? = null

    fun setNew(new: Int?) {
      this.new = new
    }

    fun setUrl(url: String?) {
      this.url = url
    }

    override fun getTagName(): String {
      return "rd_detail_show_success"
    }
  }

  /**
   * Built by AdEventBuilder; getTagName returns an empty name.
   */
  class AdActionEvent : BaseAdEvent() {

    companion object

    @JvmField
    @SerializedName("refer")
    var mRefer = "image"

    @JvmField
    @SerializedName("action")
    var mAction: String? = null

    @JvmField
    @SerializedName("id")
    var mId: Long? = null

    @JvmField
    @SerializedName("url")
    var mUrl: String? = null

    @JvmField
    @SerializedName("title")
    var mTitle: String? = null

    @JvmField
    @SerializedName("description")
    var mDescription: String? = null

    /**
     * Defaults to "1", but AdEventBuilder.report always overwrites it, with "" if setSuccess was
     * never called.
     */
    @JvmField
    @SerializedName("success")
    var mSuccess = "1"

    @JvmField
    @SerializedName("error_type")
    var mErrorType: String? = null

    /**
     * Because it is private, it can only be set through setIsRetry; AdEventBuilder passes "0" or
     * "1".
     */
    @SerializedName("retry")
    private var mIsRetry = "0"

    fun setIsRetry(retry: String) {
      mIsRetry = retry
    }

    override fun getTagName(): String {
      return ""
    }
  }

  abstract class BaseAdEvent : StatisticEvent2() {

    /**
     * The constant 1 is serialized in the payload of every subclass.
     */
    @SerializedName("_ad_flag")
    private val mAdFlag = 1

  }

}
