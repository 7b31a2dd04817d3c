package com.ss.android.application.app.core;

import retrofit2.Response;

/**
 * Keeps what the API calls last told: the HTTP code and time of the last response, and the session
 * id that the server last set in a cookie.
 */
public class RequestTracker {
    private static final RequestTracker INSTANCE = new RequestTracker();

    private volatile int lastResponseCode;
    private volatile long lastResponseTime;
    private volatile String sessionId;

    public static RequestTracker getInstance() {
        return INSTANCE;
    }

    public <T> void recordResponse(Response<T> response) {
        if (response == null) {
            return;
        }
        lastResponseCode = response.code();
        lastResponseTime = System.currentTimeMillis();
    }

    /** A null or empty id (no sessionid cookie) keeps the one recorded before. */
    public void recordSessionId(String id) {
        if (id != null && !id.isEmpty()) {
            sessionId = id;
        }
    }
}
