/*
 * Measures how long the user stays on a main tab; a startTime of -1 means no interval is running.
 * stopTimer sends a stay-tab event with the elapsed milliseconds and the with_tips and with_alert
 * values. switchTab closes the current interval and opens a new one only when the index changes.
 */
package com.ss.android.application.app.mainpage;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;

/**
 * Tracking for user stay in main tabs.
 */
public class StayTimeTracker {
    private long startTime = -1;
    private int tabIndex = -1;
    private final EventParamHelper statParams;

    public StayTimeTracker(EventParamHelper statParams) {
        this.statParams = statParams;
    }

    public void switchTab(int tabIndex) {
        // Repeated calls with the same index neither stop nor restart the timer.
        if (this.tabIndex == tabIndex) {
            // It's already on the check tab index
            return;
        }

        this.tabIndex = tabIndex;

        stopTimer();
        startTimer();
    }

    public void startTimer() {
        // Calling this while an interval is running keeps the earlier start time.
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        }
    }

    public void stopTimer() {
        if (startTime != -1) {
            long stayTime = System.currentTimeMillis() - startTime;
            // Reset before the event is sent, so a second stop sends nothing. For example, a start
            // at 1000 ms and a stop at 4500 ms send one event with 3500.
            startTime = -1;
            EventUtils.StayTabEvent event = new EventUtils.StayTabEvent();
            event.mStayTime = stayTime;
            if (statParams != null) {
                event.mWithTips = statParams.getInt("with_tips", 0);
                event.mWithAlert = statParams.getInt("with_alert", 0);
            }
            event.combineMapV3(StatisticHelper.getCommonParams(statParams, null));
            StatisticSender.send(BaseApplication.getInstance(), event);
        }
    }
}
