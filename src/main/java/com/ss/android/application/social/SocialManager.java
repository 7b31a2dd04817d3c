/*
 * Wraps the AuthService from ServiceManager for social login. It is a process-wide singleton: the
 * static initialize configures the service, and instance methods start login, forward activity
 * results and report whether login is usable.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.i18n.auth.AuthCallback;
import com.bytedance.i18n.auth.AuthService;
import com.ss.android.application.article.share.channel.ShareManager;
import com.ss.android.network.threadpool.ThreadPools2;

import java.util.concurrent.atomic.AtomicBoolean;

public class SocialManager {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SocialManager sInstance = null;

    /**
     * Only the first initialize call to win compareAndSet reaches AuthService; later calls, even
     * with other keys, are ignored.
     */
    private static AtomicBoolean mStarted = new AtomicBoolean(false);
    private SocialManager() {

    }

    public static SocialManager getInstance() {
        if (sInstance == null) {
            synchronized (SocialManager.class) {
                if (sInstance == null) {
                    sInstance = new SocialManager();
                }
            }
        }
        return sInstance;
    }

    public static void initialize(final Context context, String consumerKey,
            String consumerSecret) {
        if (mStarted.compareAndSet(false, true)) {
            ServiceManager.getService(AuthService.class).initialize(context,
                    consumerKey,
                    consumerSecret,
                    ThreadPools2.getExecutor(),
                    false);
        }
    }

    public void authorize(Activity activity,
            AuthCallback authCallback) {
        // A null activity or callback makes this a no-op.
        if (activity == null || authCallback == null) {
            return;
        }
        ServiceManager.getService(AuthService.class).login(activity, authCallback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The service's platform id serves as the request code; any other result is ignored.
        if (requestCode == getRequestCode()) {
            ServiceManager.getService(AuthService.class)
                    .onActivityResult(requestCode, resultCode, data);
        }
    }

    public int getRequestCode(){
        return ServiceManager.getService(AuthService.class).getPlatformId();
    }

    /**
     * True only when the service reports a logged-in user and ShareManager's icon id is 1 or 2.
     */
    public boolean isLoginEnabled() {
        boolean isLogin = ServiceManager.getService(AuthService.class).isLoggedIn();
        boolean iconSuccess = false;
        int iconResId = ShareManager.getInstance().getIconResId();
        if (iconResId == 1 || iconResId == 2) {
            iconSuccess = true;
        }
        return isLogin && iconSuccess;
    }
}
