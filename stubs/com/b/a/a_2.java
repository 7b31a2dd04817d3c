// Stand-in for a small event library's bus under its obfuscated name a.a_2 (not served by any
// registry): a() the bus, a(event) hands the event to every subscriber registered.
package com.b.a;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class a_2 {
    /** Hears the events posted. */
    public interface Subscriber {
        void onEvent(d event);
    }

    private static final a_2 INSTANCE = new a_2();
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    public static a_2 a() {
        return INSTANCE;
    }

    public void register(Subscriber subscriber) {
        subscribers.add(subscriber);
    }

    public void unregister(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public void a(d event) {
        for (Subscriber s : subscribers) {
            s.onEvent(event);
        }
    }
}
