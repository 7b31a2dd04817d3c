/*
 * Lazily created singleton wrapping the registered AuthService. Building the instance initializes
 * that service once with the login client's context, key, secret and executor. Later calls forward
 * login and activity results to the service, which is looked up anew on every call.
 */
package com.ss.android.application.social.account.client.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.i18n.auth.AuthCallback;
import com.bytedance.i18n.auth.AuthService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.network.threadpool.ThreadPools2;

public class LoginClientManager {
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * manager to another thread.
     */
    private static volatile LoginClientManager  instance;

    private LoginClientManager() {
        initAuthService(LoginClient.getInstance().getAppContext());
    }

    public static LoginClientManager getInstance() {
        if (instance == null) {
            synchronized (LoginClientManager.class) {
                if (instance == null) {
                    instance = new LoginClientManager();
                }
            }
        }

        return instance;
    }

    private void initAuthService(Context context) {
        AuthService authService = ServiceManager.getServiceOrNull(AuthService.class);
        authService.initialize(
            context,
            LoginClient.getInstance().getAppKey(),
            LoginClient.getInstance().getAppSecret(),
            ThreadPools2.getExecutor(),
            false
        );
    }

    public void login(Activity activity, AuthCallback callback) {
        // A missing activity or callback drops the login request silently.
        if (activity == null || callback == null) {
            return;
        }

        AuthService authSrv = ServiceManager.getServiceOrNull(AuthService.class);
        authSrv.login(activity, callback);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results whose request code equals the service's platform id are forwarded; for
        // example, with id 5 a result for code 7 is ignored.
        if (requestCode != getPlatformId()) {
            return;
        }

        AuthService authSrv = ServiceManager.getServiceOrNull(AuthService.class);
        authSrv.onActivityResult(requestCode, resultCode, data);
    }

    public int getPlatformId() {
        AuthService authSrv = ServiceManager.getServiceOrNull(AuthService.class);
        return authSrv.getPlatformId();
    }
}
