package com.ss.android.network.api;

import com.ss.android.network.threadpool.SSThreadPoolProvider;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;

/**
 * A request to the app's API that runs off the main thread: a subclass does the request in
 * {@link #run()}, and {@link #start()} hands it to a pool by its priority. The static checks read
 * the API's replies: {"message": "success", "data": {...}}, or "error" with data.name naming it.
 */
public abstract class AbsApiThread implements Runnable {

    public enum Priority {
        IMMEDIATE, HIGH, NORMAL, LOW
    }

    private final String name;
    private final Priority priority;
    private volatile boolean canceled;

    public AbsApiThread() {
        this(null, Priority.NORMAL);
    }

    public AbsApiThread(String name) {
        this(name, Priority.NORMAL);
    }

    public AbsApiThread(Priority priority) {
        this(null, priority);
    }

    public AbsApiThread(String name, Priority priority) {
        this.name = name;
        this.priority = priority == null ? Priority.NORMAL : priority;
    }

    public Priority getPriority() {
        return priority;
    }

    /**
     * Runs the request on a pool: at once (IMMEDIATE), with the network requests, or in the background (LOW);
     * local data first where the subclass has it.
     */
    public void start() {
        ExecutorService pool;
        switch (priority) {
            case IMMEDIATE:
                pool = SSThreadPoolProvider.IMMEDIATE_EXECUTOR;
                break;
            case LOW:
                pool = SSThreadPoolProvider.BACKGROUND_EXECUTOR;
                break;
            default:
                pool = SSThreadPoolProvider.API_EXECUTOR;
                break;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                Thread thread = Thread.currentThread();
                String oldName = thread.getName();
                if (name != null) {
                    thread.setName(name);
                }
                try {
                    if (!needTryLocal() || !run4Local()) {
                        AbsApiThread.this.run();
                    }
                } finally {
                    thread.setName(oldName);
                }
            }
        });
    }

    /** Asks the request to stop: a running {@link #run()} that polls {@link #isCanceled()} ends early. */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Whether {@link #run4Local()} should be tried before the request. */
    public boolean needTryLocal() {
        return false;
    }

    /** Answers from local data; true when that was enough and {@link #run()} is not needed. */
    public boolean run4Local() {
        return false;
    }

    public static boolean isApiSuccess(JSONObject json) {
        return json != null && "success".equals(json.optString("message"));
    }

    private static String errorName(JSONObject json) {
        if (json == null || isApiSuccess(json)) {
            return null;
        }
        JSONObject data = json.optJSONObject("data");
        return data == null ? null : data.optString("name", null);
    }

    public static boolean isSessionExpired(JSONObject json) {
        return "session_expired".equals(errorName(json));
    }

    /** The reply says that the account's last sign-in way can't be unbound. */
    public static boolean isDisconnectLastConnectError(JSONObject json) {
        return "disconnect_last_connect".equals(errorName(json));
    }

    /** A flag that the server sends as true/false or as 1/0. */
    public static boolean optBoolean(JSONObject json, String key, boolean defaultValue) {
        if (json == null || !json.has(key)) {
            return defaultValue;
        }
        Object value = json.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() > 0;
        }
        if (value instanceof String) {
            String s = (String) value;
            return "true".equalsIgnoreCase(s) || "1".equals(s);
        }
        return defaultValue;
    }

    public static boolean getHasMore(JSONObject json, boolean defaultValue) {
        return optBoolean(json, "has_more", defaultValue);
    }
}
