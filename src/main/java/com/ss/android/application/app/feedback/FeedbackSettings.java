package com.ss.android.application.app.feedback;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When the app last checked for new feedback replies and the id of the newest reply it has seen.
 * The values live in memory; load reads them from the app's preferences and save writes them back.
 */
public class FeedbackSettings {
    private static final String PREFS_NAME = "feedback_settings";
    private static final String KEY_LAST_CHECK_TIME = "last_check_time";
    private static final String KEY_LAST_FEEDBACK_ID = "last_feedback_id";

    private long lastCheckTime;
    private long lastFeedbackId;

    public long getLastCheckTime() {
        return lastCheckTime;
    }

    public void setLastCheckTime(long time) {
        lastCheckTime = time;
    }

    public long getLastFeedbackId() {
        return lastFeedbackId;
    }

    public void saveLastFeedbackId(Context context, long id) {
        lastFeedbackId = id;
        save(context);
    }

    public void load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        lastCheckTime = prefs.getLong(KEY_LAST_CHECK_TIME, 0L);
        lastFeedbackId = prefs.getLong(KEY_LAST_FEEDBACK_ID, 0L);
    }

    public void save(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putLong(KEY_LAST_CHECK_TIME, lastCheckTime)
                .putLong(KEY_LAST_FEEDBACK_ID, lastFeedbackId)
                .apply();
    }
}
