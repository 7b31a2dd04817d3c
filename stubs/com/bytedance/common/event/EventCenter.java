// Stand-in for the common event library's EventCenter (not served by any registry): a
// process-wide table of named events and the listeners registered for each, called on post.
package com.bytedance.common.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventCenter {

    public static class Event {
        private final String name;

        public Event(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private static final Map<Event, List<EventListener>> LISTENERS = new ConcurrentHashMap<>();

    public static void register(Event event, EventListener listener) {
        if (event == null || listener == null) {
            return;
        }
        List<EventListener> list = LISTENERS.get(event);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            LISTENERS.put(event, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public static void unregister(Event event, EventListener listener) {
        List<EventListener> list = event == null ? null : LISTENERS.get(event);
        if (list != null) {
            list.remove(listener);
        }
    }

    public static void post(Event event, Object... args) {
        List<EventListener> list = event == null ? null : LISTENERS.get(event);
        if (list == null) {
            return;
        }
        for (EventListener listener : list) {
            listener.onEvent(args);
        }
    }
}
