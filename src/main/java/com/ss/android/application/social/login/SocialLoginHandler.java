/*
 * Process-wide login handler, built on first use through the SocialLoginHandlerFactory service and
 * then kept. login reports back through LoginResultCallback with a LoginResult, while isSupported
 * and isEnabled tell callers whether login can be offered. DefaultSocialLoginHandler is the
 * fallback that never logs in.
 */
package com.ss.android.application.social.login;

import android.app.Activity;
import android.content.Context;

import com.bytedance.i18n.servicecache.ServiceManager;

public abstract class SocialLoginHandler {

    private static volatile SocialLoginHandler instance;

    public static SocialLoginHandler getInstance() {

        // Double-checked locking on a volatile field: only the first callers take the lock and
        // call the factory, and every later call returns the same handler.
        if (instance == null) {
            synchronized (SocialLoginHandler.class) {
                if (instance == null) {
                    instance =
                            ServiceManager.getServiceOrNull(SocialLoginHandlerFactory.class)
                                    .create();
                }
            }
        }
        return instance;
    }

    public abstract void init(Context context);

    public abstract boolean login(Activity activity,
                                  LoginResultCallback loginResultCallback);

    public abstract boolean isSupported();

    public abstract boolean isEnabled();

    public abstract void logout();

    /**
     * 回调结果
     */
    public interface LoginResultCallback {
        void onResult(LoginResult loginResultData);
    }

    public static class DefaultSocialLoginHandler extends SocialLoginHandler {

        @Override
        public void init(Context context) {

        }

        @Override
        public boolean login(Activity activity, LoginResultCallback loginResultCallback) {

            // Fails at once and synchronously: the callback runs before login returns, with code 3
            // and no data or message, and login then returns false.
            LoginResult result = new LoginResult(3,
                    null, null);
            loginResultCallback.onResult(result);
            return false;
        }

        @Override
        public boolean isSupported() {
            return true;
        }

        @Override
        public boolean isEnabled() {
            // Supported but not enabled, so DefaultAccountManager.isLoginSupported reports false
            // while this handler is in use.
            return false;
        }

        /**
         * This handler never opens a session (login always fails), so there is none to close.
         */
        @Override
        public void logout() {
        }
    }


    public static class LoginResult {

        public final int code;
        /**
         * Holds the LoginResultData (user name, avatar URL and id); it is null in the default
         * handler's result.
         */
        public final LoginResultData listener;
        public final String message;

        public LoginResult(int code, LoginResultData result, String message) {
            this.code = code;
            this.listener = result;
            this.message = message;
        }

        public static class LoginResultData {
            public String userName;
            public String avatarUrl;
            public long userId;
        }

    }
}
