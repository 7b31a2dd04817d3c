/*
 * Runs each InitAction until it first succeeds and records each success by key in a static
 * concurrent map, so later calls with that key return immediately. run checks the map, locks on
 * the key String and checks again. It then executes the action inline or hands executeTask to
 * ThreadPools2, which repeats the locked check on the background thread.
 */
package com.ss.android.application.app.core.util.init;

import android.content.Context;

import com.ss.android.network.threadpool.ThreadPools2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 执行初始化的地方.
 */
public class InitActionRunner {

    /**
     * key --> 标记这个key的任务是否完成
     */
    private static Map<String, Boolean> completedKeys = new ConcurrentHashMap<>();

    /**
     * 执行初始化, 如果初始化当前任务已经执行(同步), 则跳过
     */
    public static void run(Context context, InitAction action) {
        run(context, action, false);
    }

    /**
     * 执行初始化, 如果初始化当前任务已经执行(同步), 则跳过
     */
    public static void run(Context context, InitAction action, boolean async) {
        if (context == null || action == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        if (isCompleted(action.getKey())) {  // check once
            return;
        }
        // The lock is the String object that getKey returns. Two callers only exclude each other
        // when they get the same instance, as a string literal gives.
        synchronized (action.getKey()) {
            if (isCompleted(action.getKey())) { // double check
                return;
            }
            if (!async) {
                executeAction(appContext, action);
            } else {
                ThreadPools2.runInBackground(() -> executeTask(appContext, action));
            }
        }
    }

    private static void executeTask(Context context, InitAction action) {
        synchronized (action.getKey()) {
            if (isCompleted(action.getKey())) {
                return;
            }
            InitActionRunner.executeAction(context, action);
        }
    }

    private static void executeAction(Context context, InitAction action) {
        // A false result leaves the key unmarked, so the next run call tries the action again.
        if (action.execute(context)) {
            completedKeys.put(action.getKey(), true);
        }
    }

    private static Boolean isCompleted(String key) {
        Boolean isCompleted = completedKeys.get(key);
        if (isCompleted == null) {
            return false;
        }
        return isCompleted;
    }
}
