/*
 * Defines the payload classes for ad analytics events sent through StatisticSender. Each nested
 * class extends StatisticEvent2 and returns a fixed event name from getTagName, except
 * CustomAdEvent, whose name is chosen at runtime. Its SerializedName fields become the event's
 * keys, while transient fields stay out of the payload. Classes built on AdEventBase carry a
 * constant _ad_flag of 1, and several merge a caller's parameter map through combineMapV3 in their
 * constructor. AdBrowserEvent subclasses share ad_id, is_dsp and url fields, which the caller sets
 * after construction.
 */
package com.ss.android.application.article.ad.event;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.model.StatisticEvent2;

import java.util.Map;

public class AdEventModels {
    public static class CustomAdEvent extends AdEventBase {
        /**
         * Marked transient so the runtime name is returned by getTagName without also being
         * written into the payload as a field.
         */
        private transient String tagName;

        /**
         * Lets a caller send an event under any name with arbitrary parameters; the map is merged
         * through combineMapV3 from the StatisticEvent2 base.
         */
        public CustomAdEvent(String tagName, Map<String, Object> map) {
            this.tagName = tagName;
            combineMapV3(map);
        }

        @Override
        public String getTagName() {
            return this.tagName;
        }
    }

    public static class BackSwitchFrontStateEvent extends AdEventBase {
        @SerializedName("interval")
        private long interval = 0L;

        public BackSwitchFrontStateEvent(long interval) {
            this.interval = interval;
        }

        @Override
        public String getTagName() {
            return "backswitchfront_state";
        }
    }

    public static class DetailBackfeedStateEvent extends AdEventBase {
        @SerializedName("interval")
        private long interval = 0L;
        @SerializedName("times")
        private int times;

        public DetailBackfeedStateEvent(long interval, int times) {
            this.interval = interval;
            this.times = times;
        }

        @Override
        public String getTagName() {
            return "detailbackfeed_state";
        }
    }

    public static class AdMuteClickEvent extends AdEventBase {
        @SerializedName("set_mute")
        int mIsMute;

        public AdMuteClickEvent(boolean isMute) {
            // Stored as an int so the payload carries set_mute as 1 or 0, for example true becomes
            // 1.
            this.mIsMute = isMute ? 1 : 0;
        }

        @Override
        public String getTagName() {
            return "ad_mute_click";
        }
    }

    public static class AdDisappearEvent extends AdEventBase {

        public AdDisappearEvent(Map<String, Object> map) {
            combineMapV3(map);
        }

        @Override
        public String getTagName() {
            return "ad_disappear";
        }
    }

    public static class AdCloseEvent extends AdEventBase {

        /**
         * Public and not set by the constructor; the tracker assigns it after construction, so it
         * stays 0 unless set.
         */
        @SerializedName("duration")
        public long mDuration;

        public AdCloseEvent(Map<String, Object> map) {
            combineMapV3(map);
        }

        @Override
        public String getTagName() {
            return "ad_close";
        }
    }

    public static class AdDislikeClickEvent extends AdEventBase {

        public AdDislikeClickEvent(Map<String, Object> map) {
            combineMapV3(map);
        }

        @Override
        public String getTagName() {
            return "ad_dislike_click";
        }
    }

    public static class GlobalPersonalizeAdsEvent extends AdEventBase {

        @SerializedName("enable")
        public int enable = 1;

        public GlobalPersonalizeAdsEvent() {
        }

        @Override
        public String getTagName() {
            return "rd_enable_global_personalize_ads";
        }
    }

    public static class AdOpenBrowserEvent extends AdBrowserEvent {

        public AdOpenBrowserEvent() {
        }

        @Override
        public String getTagName() {
            return "rd_ad_open_browser";
        }
    }

    public static class AdCloseBrowserEvent extends AdBrowserEvent {

        /**
         * Stays null unless the tracker has a trace map; the tracker fills it with entries like
         * "[key, value]" joined by "->".
         */
        @SerializedName("web_trace")
        String webTrace = null;

        public AdCloseBrowserEvent() {

        }

        @Override
        public String getTagName() {
            return "rd_ad_close_browser";
        }
    }

    public static class AdPageFinishEvent extends AdBrowserEvent {

        public AdPageFinishEvent() {

        }

        @Override
        public String getTagName() {
            return "rd_ad_page_finish";
        }
    }

    public static class AdPageReceiveErrorEvent extends AdBrowserEvent {

        public AdPageReceiveErrorEvent() {

        }

        @Override
        public String getTagName() {
            return "rd_ad_page_receive_error";
        }
    }

    /**
     * Extends StatisticEvent2 directly rather than AdEventBase, so it carries no _ad_flag;
     * is_ad_event and tag are fixed final values, and only value, category and log_extra change
     * per click.
     */
    public static class RealtimeClickEvent extends StatisticEvent2 {
        @SerializedName("is_ad_event")
        public final String mIsAdEvent = "1";
        @SerializedName("tag")
        public final String mTag = "realtime_ad";
        @SerializedName("value")
        public String mValue;
        @SerializedName("category")
        public String mCategory;
        @SerializedName("log_extra")
        public String mLogExtra;

        public RealtimeClickEvent() {
        }

        @Override
        public String getTagName() {
            return "realtime_click";
        }
    }

    /**
     * Abstract base for the four browser events; isDSP is package-private, so it is set only by
     * code in this package, such as the tracker, as 1 or 0.
     */
    public abstract static class AdBrowserEvent extends StatisticEvent2 {
        @SerializedName("ad_id")
        public String adId = null;
        @SerializedName("is_dsp")
        int isDSP = 0;
        @SerializedName("url")
        public String url = null;
    }

    public abstract static class AdEventBase extends StatisticEvent2 {
        /**
         * Final, so every AdEventBase subclass sends this flag as 1 and it cannot be changed per
         * event.
         */
        @SerializedName("_ad_flag")
        public final int mAdFlag = 1;
    }
}
