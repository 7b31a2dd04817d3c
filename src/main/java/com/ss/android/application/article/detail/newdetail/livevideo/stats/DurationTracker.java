/*
 * Keeps one process-wide map of named sessions, each holding an activity, entry point, category,
 * tab and two durations, and reports them as impression events. getInstance builds the single
 * instance lazily, and flush turns every session with a non-zero duration into one event and then
 * empties the map.
 */
package com.ss.android.application.article.detail.newdetail.livevideo.stats;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;

import java.util.HashMap;

public class DurationTracker {
    private static volatile DurationTracker instance;
    private HashMap<String, Session> sessions;

    private DurationTracker() {
        this.sessions = new HashMap();
    }

    public static DurationTracker getInstance() {
        // Double-checked locking: the volatile field makes the second check inside the lock see an
        // instance another thread has just published, so only one instance is ever built.
        if (instance == null) {
            synchronized (DurationTracker.class) {
                if (instance == null) {
                    instance = new DurationTracker();
                }
            }
        }
        return instance;
    }

    // Reports every session with a recorded duration, then drops all sessions.
    public void flush() {
        if (this.sessions.size() > 0) {
            for (String local_key : this.sessions.keySet()) {
                Session session = this.sessions.get(local_key);
                // A session whose duration is zero sends no event, but it is still removed by the
                // clear below.
                if (session.duration != 0) {
                    EventUtils.UgcActivityImpressionEvent event = new EventUtils.UgcActivityImpressionEvent();
                    event.mEnterFrom = session.enterFrom;
                    event.mActivityName = session.activityName;
                    event.mCategoryName = session.categoryName;
                    event.mViewTab = session.viewTab;
                    event.mDuration = session.duration;
                    event.mMaxDuration = session.maxDuration;
                    StatisticSender.sendEvent(BaseApplication.getInstance(), event);
                }
            }
            // Clearing happens after the loop, because removing entries while iterating keySet
            // would throw ConcurrentModificationException.
            this.sessions.clear();
        }
    }

    private static class Session {
        public String activityName;
        public String enterFrom;
        public String categoryName;
        public String viewTab;
        public long maxDuration;
        public long duration;
    }
}
