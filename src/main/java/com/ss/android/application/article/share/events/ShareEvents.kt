/*
 * Groups statistic event types for sharing. Each one extends StatisticEvent2, names itself through
 * getTagName, and carries its parameters as @SerializedName fields. The short-URL request, result
 * and event types share from, short_url and message through a common base. The result type adds
 * result and data_from. RequestShareShortUrlResult fills its parameters from an EventParamHelper
 * while it is being constructed.
 */
package com.ss.android.application.article.share.events

import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.event.EventMapHelper
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticEvent2

class ShareEvents {
    /**
     * short url event
     *
     * 1. ack request
     * 2. ack result
     * 3. ack event
     *
     * */
    abstract class ShortUrlEventBase(
        @SerializedName("from")
        private var from: String? = "",
        @SerializedName("short_url")
        private var shortUrl: String? = "",
        @SerializedName("message")
        private var message: String? = ""
    ) : StatisticEvent2() {
        /**
         * The fields are private and start as empty strings, so subclasses set them through these
         * setters after construction.
         */
        fun setFrom(from: String?) {
            this.from = from
        }

        fun setShortUrl(shortUrl: String?) {
            this.shortUrl = shortUrl
        }

        fun setMessage(message: String?) {
            this.message = message
        }
    }

    class ShortUrlAckEvent : ShortUrlEventBase() {
        override fun getTagName() = "rd_short_url_ack_event"
    }

    class ShortUrlAckRequest : ShortUrlEventBase() {
        override fun getTagName() = "rd_short_url_ack_request"
    }

    class ShortUrlAckResult(
        @SerializedName("result")
        private var result: String? = "",
        @SerializedName("data_from")
        private var dataFrom: String? = ""
    ) : ShortUrlEventBase() {
        /**
         * Sets result and data_from in place, in the same way as the base setters.
         */
        fun setResult(result: String?) {
            this.result = result
        }

        fun setDataFrom(dataFrom: String?) {
            this.dataFrom = dataFrom
        }

        override fun getTagName() = "rd_short_url_ack_result"
    }

    /**
     * The property is called from but is serialized as file_url. It has no setter, so its value
     * can come only from the constructor.
     */
    class WatermarkFileUrlFail(
        @SerializedName("file_url")
        private var from: String? = ""
    ) : StatisticEvent2() {
        override fun getTagName() = "rd_get_watermark_file_url_fail"
    }

    /**
     * None of these three fields has a setter, so enter_from, group_id and item_id can only be
     * given at construction.
     */
    class GifShareUrlEvent(
        @SerializedName("enter_from")
        private var from: String? = "",
        @SerializedName("group_id")
        private var groupId: String? = "",
        @SerializedName("item_id")
        private var itemId: String? = ""
    ) : StatisticEvent2() {

        companion object GifShareUrlEventCompanion

        override fun getTagName(): String {
            return "rd_gif_share_url_event"
        }
    }

    class RequestShareShortUrl : StatisticEvent2() {
        override fun getTagName() = "rd_request_share_short_url"
    }

    class RequestShareShortUrlResult(helper: EventParamHelper) : StatisticEvent2() {
        override fun getTagName() = "rd_request_share_short_url_result"

        /**
         * Running fillStatistics in init means the parameters are present as soon as the event
         * exists.
         */
        init {
            fillStatistics(helper)
        }

        fun fillStatistics(helper: EventParamHelper) {
            val map = mutableMapOf<String, Any>().apply {
                // Each key is read from helper with a default passed in: -1024 for load_duration,
                // and the same string for each text key.
                EventMapHelper.putLongFrom(helper, this, "load_duration", defaultValue = -1024L)
                EventMapHelper.putStringFrom(helper, this, "err_msg", defaultValue = "BLAME_JANEDOE")
                EventMapHelper.putStringFrom(helper, this, "result", defaultValue = "BLAME_JANEDOE")
                EventMapHelper.putStringFrom(helper, this, "load_from", defaultValue = "BLAME_JANEDOE")
            }
            // The collected map is merged into this event through the inherited combineMapV3.
            combineMapV3(map)
        }
    }

    companion object {
    }
}
