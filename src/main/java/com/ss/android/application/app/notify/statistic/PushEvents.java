/*
 * Groups the analytics event types of the push pipeline. Each type names its event through
 * getTagName and exposes public fields, and each field's SerializedName annotation gives the key
 * it is written under. Callers fill the fields before the event is sent. Boxed Long, Integer and
 * String fields can be left null. The primitive fields of TimedEvent always carry a value and
 * default to zero.
 */
package com.ss.android.application.app.notify.statistic;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.model.StatisticEvent2;

public class PushEvents {

    /**
     * Sends the group_id and item_id it inherits from PushItemEvent under its own tag.
     */
    public static class PushFilterEvent extends PushItemEvent {

        @Override
        public String getTagName() {
            return "push_filter";
        }

    }

    public static class BadgeShowEvent extends StatisticEvent2 {
        @SerializedName("badge_number")
        public int badgeNumber;
        @SerializedName("show_success")
        public int showSuccess;

        @Override
        public String getTagName() {
            return "badge_show";
        }
    }

    /**
     * Pairs a failure type string with a screen-on duration for a delayed show that did not
     * happen.
     */
    public static class PushDelayShowFailEvent extends StatisticEvent2 {
        @SerializedName("fail_type")
        public String mFailType;
        @SerializedName("screen_on_duration")
        public int screenOnDuration;

        @Override
        public String getTagName() {
            return "push_delay_show_fail";
        }
    }

    /**
     * Records the system-level and app-level notification status as separate integers.
     */
    public static class NotifyStatusClosedFilterEvent extends StatisticEvent2 {
        @SerializedName("sys_notify_status")
        public int mSysNotifyStatus;
        @SerializedName("app_notify_status")
        public int mAppNotifyStatus;

        @Override
        public String getTagName() {
            return "notify_status_closed_filter";
        }
    }

    /**
     * Has no fields of its own, only its tag and whatever StatisticEvent2 carries.
     */
    public static class PushExceptionEvent extends StatisticEvent2 {

        @Override
        public String getTagName() {
            return "push_exception";
        }
    }

    /**
     * Like PushExceptionEvent, it carries only its tag and the base class's data.
     */
    public static class PushDeleteEvent extends StatisticEvent2 {

        @Override
        public String getTagName() {
            return "push_delete";
        }
    }

    /**
     * Repeats log_time and the time-zone keys as boxed fields instead of extending TimedEvent, so
     * each can be left unset.
     */
    public static class UserAlarmEvent extends StatisticEvent2 {

        @SerializedName("log_time")
        public Long mLogTime;

        @SerializedName("tz_offset")
        public Integer mTzOffset;

        @SerializedName("tz_name")
        public String mTzName;

        @SerializedName("alarm_time")
        public Long mAlarmTime;

        @Override
        public String getTagName() {
            return "user_alarm";
        }
    }

    public static class LocalPushStatusEvent extends StatisticEvent2 {

        @SerializedName("enable_local_push")
        public Integer mEnable;

        @SerializedName("default_local_push_interval")
        public Long mFirstInterval;

        @SerializedName("default_local_push_retry_interval")
        public Long mRetryInterval;

        @Override
        public String getTagName() {
            return "local_push_status";
        }
    }

    /**
     * Every field is boxed, so a request can report only the values it knows. Keys come from the
     * annotations, so a Java field name can change without changing the output.
     */
    public static class LocalPushRequestEvent extends StatisticEvent2 {

        @SerializedName("server_time")
        public Long mServerTime;

        @SerializedName("client_time")
        public Long mClientTime;

        @SerializedName("payload_type")
        public String mPayloadType;

        @SerializedName("enable_show")
        public Integer mEnableShow;

        @SerializedName("error_type")
        public String mErrorType;

        @SerializedName("error_message")
        public String mErrorMessage;

        @SerializedName("is_success")
        public Integer mIsSuccess;

        @SerializedName("badge_number")
        public Integer mBadgeNumber;

        @SerializedName("last_active_time")
        public Long mLastActiveTime;

        /**
         * Written under next_schedule_duration even though the field name says interval.
         */
        @SerializedName("next_schedule_duration")
        public Long mNextSchedultInterval;

        @SerializedName("last_pull_time")
        public Long mLastPullTime;

        @SerializedName("last_local_push_receive_time")
        public Long mLastLocalPushReceiveTime;

        @SerializedName("last_push_receive_time")
        public Long mLastPushReceiveTime;

        @Override
        public String getTagName() {
            return "local_push_request";
        }
    }

    /**
     * Abstract and leaves getTagName to subclasses. The primitive fields default to 0 and null
     * when unset.
     */
    public abstract static class TimedEvent extends StatisticEvent2 {

        @SerializedName("log_time")
        public long mLogTime;

        @SerializedName("tz_name")
        public String mTzName;

        @SerializedName("tz_offset")
        public int mTzOffset;

    }

    public static class UserScreenLightEvent extends TimedEvent {

        @SerializedName("light_up_time")
        public String mLightUpTime;

        @SerializedName("light_off_time")
        public String mLightOffTime;

        @Override
        public String getTagName() {
            return "user_screen_light";
        }
    }

    public static class PayloadDebugEvent extends StatisticEvent2 {

        @SerializedName("payload")
        public String mPayload;

        @Override
        public String getTagName() {
            // This tag uses a different naming style from the others, so receivers must match this
            // exact string.
            return "PpsPayloadDebugEvent";
        }
    }
}
