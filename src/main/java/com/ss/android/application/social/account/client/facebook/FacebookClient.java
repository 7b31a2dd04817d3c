/*
 * Wraps the Facebook SDK LoginManager behind a lazily created singleton. The constructor
 * initialises the SDK and creates one CallbackManager, which every login shares. logIn registers a
 * one-shot callback and then starts either a read-permission or a publish-permission login. The
 * outcome only arrives when the host activity passes its results to onActivityResult.
 */
package com.ss.android.application.social.account.client.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Facebook sdk related operations.
 *
 */
public class FacebookClient {
    public static String PROVIDER_NAME = "facebook";

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built instance.
     */
    private static volatile FacebookClient instance = null;

    /**
     * The context is used only by the first call that creates the instance; contexts passed later
     * are ignored.
     */
    public static FacebookClient getInstance(final Context context) {
        if (instance == null) {
            synchronized (FacebookClient.class) {
                if (instance == null) {
                    instance = new FacebookClient(context);
                }
            }
        }
        return instance;
    }


    CallbackManager callbackManager;

    private FacebookClient(Context context) {
        FacebookSdk.sdkInitialize(context);
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Log in to Facebook, asking for publish permission when withPublish is set.
     */
    public void logIn(final Activity activity,
                      final FacebookCallback<LoginResult> callback,
                      final boolean withPublish) {
        // Starting with doRetryOnException true allows one automatic retry after an authorization
        // error.
        logInWithRetry(activity, callback, true, withPublish);
    }

    void logInWithRetry(final Activity activity,
                        final FacebookCallback<LoginResult> callback,
                        boolean doRetryOnException, boolean withPublish) {
        // Missing arguments end the call silently, and the caller's callback is never invoked.
        if (activity == null || callbackManager == null || callback == null) {
            return;
        }

        // Every terminal branch re-registers null on the shared callbackManager, so a later login
        // result cannot reach this attempt's callback.
        LoginManager.getInstance()
                .registerCallback(
                        callbackManager,
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult permissionData) {
                                LoginManager.getInstance().registerCallback(callbackManager, null);
                                callback.onSuccess(permissionData);
                            }

                            @Override
                            public void onCancel() {
                                LoginManager.getInstance().registerCallback(callbackManager, null);
                                callback.onCancel();
                            }

                            @Override
                            public void onError(FacebookException e) {
                                // Retries only on FacebookAuthorizationException, with a current
                                // token present, on the first attempt. The retry passes false, so
                                // there are at most two attempts: a second failure goes to
                                // callback.onError.
                                if (e instanceof FacebookAuthorizationException
                                        && AccessToken.getCurrentAccessToken() != null
                                        && doRetryOnException) {
                                    // Clearing the stale session lets the retry start from a
                                    // logged-out state.
                                    LoginManager.getInstance().logOut();
                                    logInWithRetry(activity, callback, false, withPublish);
                                } else {
                                    LoginManager.getInstance().registerCallback(callbackManager, null);
                                    callback.onError(e);
                                }
                            }
                        });

         if(withPublish){
             // With no publish permission, the session is ended before publish permission is
             // requested.
             if (!hasPublishPermission()) {
                 // if publish permission is not granted, logout facebook at first
                 logOut();
             }

                List<String> requestedPermission = Arrays.asList("publish_actions");
                LoginManager.getInstance().logInWithPublishPermissions(activity, requestedPermission);
         }else{
             // Permissions come from the active Facebook component. For example, a null or empty
             // result, as the default component returns, becomes public_profile, user_friends and
             // user_likes.
             List<String> permissions = FacebookAccountClient.getInstance().getPermissions();
             if (permissions == null || permissions.isEmpty()) {
                 permissions = Arrays.asList("public_profile", "user_friends", "user_likes");
             }
             LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
         }
    }

    public void logOut() {
        // Any Throwable from the SDK logout is swallowed, so logOut never throws.
        try {
            LoginManager.getInstance().logOut();
        } catch (Throwable t) {

        }
    }

    /**
     * True only when a current token exists and its permission set contains publish_actions.
     */
    public static boolean hasPublishPermission() {
        // Make sure we have the write permission
        AccessToken tokenImpl = AccessToken.getCurrentAccessToken();
        Set<String> permissions = null;
        if (tokenImpl != null) {
            permissions = tokenImpl.getPermissions();
        }
        return tokenImpl != null && permissions != null && permissions.contains("publish_actions");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the host activity's result handler, or the callbacks registered in
        // logInWithRetry never fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
