/*
 * Holds the statistic event sent for an activity-tab click. Gson serializes its fields under the
 * activity_name, style and position keys, and getTagName gives the event name.
 */
package com.ss.android.application.app.mainpage.statistic;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.model.StatisticEvent2;

public class ActivityTabStats {

    /**
     * Sent when an activity tab is clicked.
     */
    public static class ActivityTabClickEvent extends StatisticEvent2 {

        public ActivityTabClickEvent(){
        }

        @SerializedName("activity_name")
        public String mActivityName;

        @SerializedName("style")
        public int mStyle;

        @SerializedName("position")
        public int mPosition;

        @Override
        public String getTagName() {
            return "activity_tab_click";
        }
    }
}
