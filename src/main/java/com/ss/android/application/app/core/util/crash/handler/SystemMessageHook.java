package com.ss.android.application.app.core.util.crash.handler;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * Told by HandlerCrashGuard which system message the main thread is about to handle.
 */
public class SystemMessageHook {

    /**
     * Before Android O, ActivityThread blocks in QueuedWork.waitToFinish() on these messages until
     * every pending SharedPreferences apply() is written. The pending finishers are dropped here so
     * the message is handled without that wait; the writes themselves still complete.
     */
    public static void onMessage(String message) {
        try {
            Class<?> queuedWork = Class.forName("android.app.QueuedWork");
            Field finishers = queuedWork.getDeclaredField("sPendingWorkFinishers");
            finishers.setAccessible(true);
            Object pending = finishers.get(null);
            if (pending instanceof Collection) {
                ((Collection<?>) pending).clear();
            }
        } catch (Throwable ignored) {
            // A platform without that field keeps its default behaviour.
        }
    }
}
