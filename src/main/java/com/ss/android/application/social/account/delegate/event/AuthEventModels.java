package com.ss.android.application.social.account.delegate.event;

import java.util.Map;

/**
 * Plain data holders passed to AuthEventListener. All fields are public and may be left null.
 */
public class AuthEventModels {
    public static class AuthIdentity {
        public String nickname;
        public String avatarUrl;
        public String userId;
        public String platform;
    }

    public static class AuthEventBase {
        public String platform;
        public String eventName;
        /**
         * Boxed so that null can mean "not set", which is distinct from code 0.
         */
        public Integer statusCode;
        public Integer errorCode;
        public String scene;
        public String errorMessage;
        public String source;
        public Map<String, Object> extras;
    }

    /**
     * Adds no fields to the base. The separate types only pick which listener method receives the
     * event.
     */
    public static class AuthResultEvent extends AuthEventBase {

    }

    public static class AuthRequestEvent extends AuthEventBase {

    }

    public static class AuthFlowParams {
        public String platform;
        public String action;
        public String scene;
        public String source;
        public Integer requestCode;
        public Long startTime;
        public long durationMs;
        public Long endTime;
        public int attempt;
        /**
         * Defaults to -1, unlike the other int fields, which start at 0.
         */
        public int flowState = -1;
    }
}
