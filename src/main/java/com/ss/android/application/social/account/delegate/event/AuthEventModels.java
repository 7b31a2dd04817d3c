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
        /** What was done with the platform account: "bond", "unbond" or "change". */
        public String action;
        /** "success" or "failed". */
        public String status;
        /** The server's error code of a failed action, as text. */
        public String errorCode;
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
     * A sign-in screen's click: platform is the login type, source where it was opened from,
     * extras more values of the event.
     */
    public static class AuthResultEvent extends AuthEventBase {
        public String loginStyle;
        public Integer newsletterOptionShow;
        public Integer newsletterOptionChecked;
        /** More values of the event as a JSON object text. */
        public String extraJson;
        public String categoryName;
    }

    public static class AuthRequestEvent extends AuthEventBase {
        /** The login screen's extra JSON ("ext_json"), passed on as is. */
        public String extJson;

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
        /** "success", "failed" or "cancel". */
        public String result;
        /** The step that ended the flow, e.g. "token". */
        public String step;
        public String error;
        public long tokenDuration;
        /** 1 when the platform's own app did the sign-in, 0 when not, -1 when unknown. */
        public int isNative = -1;
        /** The server's error code of a failed step. */
        public Integer errorCode;
        /** The duration of a sign-in's second (continue) step; isContinue 1 when there was one. */
        public Long apiContinueDuration;
        public int isContinue;
    }
}
