/*
 * Holds recommend-card show events in groups under a string key and sends a key's whole group at
 * once. addEvent collects events, and flushEvents sends each non-null one through StatisticSender
 * and then drops the key, so flushing the same key again sends nothing.
 */
package com.ss.android.application.article.feed.holder.multi;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventBuffer {

    /**
     * Capacity 4 with load factor 1.0 lets four keys fit before the map grows.
     */
    private Map<String, List<EventUtils.RecommendCardShowEvent>> pendingEvents = new HashMap<>(4, 1.0f);

    public void addEvent(String key, EventUtils.RecommendCardShowEvent event) {
        if (event == null) {
            return;
        }
        try {
            List<EventUtils.RecommendCardShowEvent> events = pendingEvents.get(key);
            if (events == null) {
                events = new ArrayList<>();
            }
            events.add(event);
            pendingEvents.put(key, events);
        } catch (Exception ignored) {}
    }

    public void flushEvents(String key) {
        if (pendingEvents == null || pendingEvents.size() <= 0) {
            return;
        }

        if (!pendingEvents.containsKey(key)) {
            return;
        }

        List<EventUtils.RecommendCardShowEvent> events = pendingEvents.get(key);
        if (events == null || events.size() <= 0) {
            return;
        }


        for (EventUtils.RecommendCardShowEvent event : events) {
            if (event != null) {
                StatisticSender.send(BaseApplication.getInstance(), event);
            }
        }
        // The key is removed before its list is cleared, so the next addEvent for that key starts
        // a fresh list.
        pendingEvents.remove(key);
        events.clear();
    }
}
