/*
 * Per-thread timing log for startup: mark prints the milliseconds since the previous mark or reset
 * on the calling thread, and reset restarts that interval. Each thread gets its own tracer from a
 * ThreadLocal, and threads other than main tag their lines with the thread id. The enabled switch
 * is read once when the class loads. logFeedShowTime reports wall-clock time since class load.
 */
package com.ss.android.framework.page;

import android.os.SystemClock;
import android.util.Log;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.utils.StatusProvider;

import java.lang.reflect.Field;
import java.util.LinkedList;

public class BootSpeedTracer {
    /**
     * Read once during class initialization, so later changes in the status provider do not affect
     * mark and reset.
     */
    static final boolean enabled = ServiceManager.getServiceOrNull(StatusProvider.class).isEnabled();
    private static boolean logEnabled = false;

    private static ThreadLocal<BootSpeedTracer> instances = new ThreadLocal<>();
    private static Segment rootSegment = new Segment("");

    private static long appStartTime = System.currentTimeMillis();
    private static long baseTcnt = 0L;
    private static Field tcntField = null;
    private static boolean tcntReady = false;

    public static class Segment {
        Segment(String t_tag) {
            tag = t_tag;
        }

        /**
         * Creation time on the monotonic elapsedRealtime clock.
         */
        public long startTime = SystemClock.elapsedRealtime();
        String indent = "";
        public String tag;
    }

    private LinkedList<Segment> segments = new LinkedList<>();
    private long lastTimestamp = SystemClock.elapsedRealtime();
    private Segment currentSegment = null;
    private String threadPrefix = "";

    private BootSpeedTracer() {
        if (!"main".equals(Thread.currentThread().getName())) {
            threadPrefix = "  -- tid: " + Thread.currentThread().getId() + " -- ";
        }
    }

    /**
     * Lazily creates the calling thread's tracer, so the first mark on a thread measures from that
     * tracer's construction.
     */
    static BootSpeedTracer current() {
        BootSpeedTracer instance = instances.get();
        if (instance == null) {
            instance = new BootSpeedTracer();
            instances.set(instance);
        }
        return instance;
    }

    public static void reset() {
        if (enabled) {
            current().resetLastTimestamp();
        }
    }

    public static void mark(String tag) {
        if (enabled) {
            current().logSegment(tag);
        }
    }

    public static void logFeedShowTime() {
        // Example: a feed shown 3400 ms after class load logs 3400, and anything past 12000 ms is
        // not logged. This path does not check enabled.
        long curTime = System.currentTimeMillis() - appStartTime;
        if (curTime > 12000L)
            return;
        Log.i("BootSpeed", "=== feed show: " + (curTime) + BootSpeedTracer.getTcntSuffix());
    }

    /**
     * Yields an empty string when no counter field is set or reading it fails.
     */
    static String getTcntSuffix() {
        if (BootSpeedTracer.tcntField != null) {
            try {
                return " (tcnt: " + (BootSpeedTracer.tcntField.getLong(null) - BootSpeedTracer.baseTcnt) + ")";
            } catch (Exception e) {
            }
        }
        return "";
    }

    void resetLastTimestamp() {
        lastTimestamp = SystemClock.elapsedRealtime();
    }

    /**
     * Example: reset at 1000 ms and mark at 1250 ms print 250. lastTimestamp is updated even when
     * printing is off, so intervals stay consecutive.
     */
    void logSegment(String tag) {
        String prefix = threadPrefix;
        if (segments.size() > 0) {
            prefix += segments.getLast().indent + "    ";
        }
        long now = SystemClock.elapsedRealtime();
        if (logEnabled)
            Log.i("BootSpeed", prefix + (now - lastTimestamp) + " seg " + tag + BootSpeedTracer.getTcntSuffix());
        lastTimestamp = now;
    }

}
