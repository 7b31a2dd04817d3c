/*
 * Builds a channel_manage_enter statistic event from an EventParamHelper and sends it through
 * StatisticSender. view_tab is copied as a string, with_tips is read as a string and parsed to an
 * integer, and with_bubble is read as an int with a default of 0.
 */
package com.ss.android.application.app.mainpage.statistic;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.StatisticEvent2;
import com.ss.android.framework.statistic.model.StatisticSender;

public class ChannelManageEnterReporter {

    /**
     * Sent when the channel management page is entered.
     */
    public static class ChannelManageEnterEvent extends StatisticEvent2 {

        public ChannelManageEnterEvent(){
        }

        @SerializedName("view_tab")
        public String viewTab;

        @SerializedName("with_tips")
        public int withTips;

        @SerializedName("with_bubble")
        public int withBubble;

        @Override
        public String getTagName() {
            return "channel_manage_enter";
        }
    }

    public static void report(EventParamHelper paramHelper) {
        ChannelManageEnterEvent event = new ChannelManageEnterEvent();
        event.viewTab = paramHelper.getString("view_tab");
        try {
            // A missing with_tips becomes 0. A non-numeric value is reported to ThrowableReporter
            // and leaves withTips at its default of 0, and the event is still sent.
            event.withTips = Integer.parseInt(
                    paramHelper.getString("with_tips") == null ? "0" : paramHelper.getString("with_tips"));
        } catch (Exception e) {
            ThrowableReporter.reportThrowable(e);
        }
        event.withBubble = paramHelper.getInt("with_bubble", 0);
        StatisticSender.send(event);
    }
}
