/*
 * Shares a link on Facebook, either by posting it directly through ShareApi or by opening a
 * ShareDialog, and logs in first when a direct post needs the publish_actions permission. A single
 * lazily created instance owns one CallbackManager, and the login and dialog callbacks are
 * registered on it, so they receive results only after the host activity forwards its
 * onActivityResult into this helper. shareContent picks the route from loginType: 0 goes straight
 * to the dialog, and other values go through a permission check that may log in, post directly, or
 * fall back to the dialog. A flag kept in ShareManager records whether the last publish login
 * granted publish_actions, and it steers the next share.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.ss.android.application.article.share.channel.ShareManager;
import com.ss.android.utils.kit.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class FacebookShareHelper {

    /**
     * Used as the log tag for both error logs in this class.
     */
    public static String providerName = "facebook";

    /**
     * Marked volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile FacebookShareHelper instance;

    /**
     * Shared by every login and share-dialog registration. It is fed by onActivityResult, and
     * without that forwarding no callback here fires.
     */
    CallbackManager callbackManager;

    /**
     * Only the first call's context is used to initialise the SDK; later calls return the same
     * instance and ignore their argument.
     */
    public static FacebookShareHelper getInstance(final Context context) {
        if (instance == null) {
            synchronized (FacebookShareHelper.class) {
                if (instance == null)
                    instance = new FacebookShareHelper(context);
            }
        }
        return instance;
    }

    /**
     * Runs once per instance, so sdkInitialize is called before this class uses LoginManager,
     * AccessToken or ShareDialog.
     */
    private FacebookShareHelper(Context context) {
        FacebookSdk.sdkInitialize(context);
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Registers a one-shot wrapper around callback, then starts either a publish login or a
     * read-permission login. The wrapper clears its registration on success, on cancel or on a
     * final error, so a later login does not reach an old callback. Nothing happens if activity,
     * callbackManager or callback is null.
     */
    void loginWithFacebook(Activity activity, final FacebookCallback<LoginResult> callback, final boolean retry, final boolean isPublish) {
        if (activity != null && callbackManager != null && callback != null) {
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult result) {
                            LoginManager.getInstance().registerCallback(callbackManager, null);
                            callback.onSuccess(result);
                        }

                        @Override
                        public void onCancel() {
                            LoginManager.getInstance().registerCallback(callbackManager, null);
                            callback.onCancel();
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            // Example: a stale token makes login fail with
                            // FacebookAuthorizationException. The first pass (retry true) logs out
                            // and retries with retry false, and that second pass delivers any
                            // error, so at most one retry happens.
                            if (exception instanceof FacebookAuthorizationException && AccessToken.getCurrentAccessToken() != null && retry) {
                                LoginManager.getInstance().logOut();
                                loginWithFacebook(activity, callback, false, isPublish);
                            } else {
                                LoginManager.getInstance().registerCallback(callbackManager, null);
                                callback.onError(exception);
                            }
                        }
                    });

            // A publish login asks only for publish_actions. When the current token lacks it, the
            // session is logged out first so the login starts fresh.
            if (isPublish) {
                if (!hasPublishPermission()) {
                    logOut();
                }
                List<String> permissions = Arrays.asList
                        ("publish_actions");

                LoginManager.getInstance().logInWithPublishPermissions(activity, permissions);
            } else {
                // Read permissions come from the ShareManager channel names, falling back to three
                // fixed defaults when that list is null or empty.
                List<String> permissions = ShareManager.getInstance().getChannelNames();
                if (permissions == null || permissions.isEmpty()) {
                    permissions = Arrays.asList
                            ("public_profile", "user_friends", "user_likes");
                }
                LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
            }

        }
    }

    /**
     * Any Throwable from the SDK logout is swallowed, so callers can log out without guarding the
     * call.
     */
    public void logOut() {
        try {
            LoginManager.getInstance().logOut();
        } catch (Throwable e) {

        }
    }

    /**
     * When activity, callbackManager or callback is null, nothing happens and callback is never
     * called. The parameter order changes for showShareDialog, which takes url before description.
     */
    public void shareContent(final Activity activity,
                             final String title,
                             final String description,
                             final String url,
                             int loginType,
                             final FacebookCallback<Sharer.Result> callback) {
        if (activity != null && callbackManager != null && callback != null) {
            // loginType 0 uses the dialog; 1 and 2 ask for a direct post, and 2 also attaches a
            // quote.
            if (loginType != 0) {
                shareWithPermissionCheck(activity, title, description, url, loginType, callback);
            } else {
                showShareDialog(activity, title, url, description, callback);
            }
        }
    }

    /**
     * Chooses between a direct post and the dialog. If publish_actions is already granted,
     * loginType 1 or 2 posts through shareLink. If it is not, a logged-in user whose stored flag
     * is set gets the dialog; otherwise a publish login runs, and its outcome picks the route and
     * rewrites the flag.
     */
    private void shareWithPermissionCheck(final Activity activity,
                                          final String title,
                                          final String description,
                                          final String url,
                                          int loginType,
                                          final FacebookCallback<Sharer.Result> callback) {
        final boolean isCancelAfterLoginFail = ShareManager.getInstance().isChannelEnabled();
        final boolean publish = loginType == 1 || loginType == 2;
        // Example: with loginType 2 the quote is the ShareManager channel label and becomes the
        // post message; with loginType 1 the quote is null and shareLink adds no message.
        final String quote = publish && loginType == 2 ? ShareManager.getInstance().getChannelLabel() : null;
        if (hasPublishPermission()) {
            if (publish) {
                shareLink(title, url, quote, callback);
            }
        } else {
            // When a token exists and the stored flag is set, but the token has no publish
            // permission now, the dialog is shown without logging in again.
            if (AccessToken.getCurrentAccessToken() != null && isCancelAfterLoginFail) {
                showShareDialog(activity, title, url, description, callback);
            } else {
                // Passes retry and isPublish both as true, so the login requests publish_actions
                // and allows one stale-token retry.
                loginWithFacebook(activity, new FacebookCallback<LoginResult>() {
                    // Holds state for this one login. The first login error falls back to the
                    // dialog and sets this flag, so only a later error on the same callback object
                    // is passed on to callback.
                    boolean retryLogin = false;

                    @Override
                    public void onSuccess(LoginResult result) {
                        boolean hasPublish = false;
                        Set<String> declinedPermissions = null;
                        if (result != null) {
                            // Makes the new token current so that hasPublishPermission and
                            // ShareApi see it on later calls.
                            AccessToken.setCurrentAccessToken(result.getAccessToken());
                            declinedPermissions = result.getRecentlyGrantedPermissions();
                        }
                        // A direct post needs publish_actions in the set from getRecentlyGrantedPermissions(); anything
                        // else falls back to the dialog. The stored flag records this outcome for
                        // the next share.
                        if (declinedPermissions != null && declinedPermissions.contains
                                ("publish_actions")) {
                            hasPublish = true;
                            if (publish) {
                                shareLink(title, url, quote, callback);
                            }
                        } else {
                            showShareDialog(activity, title, url, description, callback);
                        }
                        ShareManager.getInstance().setChannelEnabled(hasPublish);
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        if (retryLogin) {
                            callback.onError(e);
                        } else {
                            showShareDialog(activity, title, url, description, callback);
                            retryLogin = true;
                        }
                    }
                }, true, true);
            }
        }
    }

    /**
     * True only when AccessToken.getCurrentAccessToken() returns a token whose permission set contains publish_actions.
     */
    public static boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Set<String> permissions = null;
        if (accessToken != null) {
            permissions = accessToken.getPermissions();
        }
        if (accessToken == null || permissions == null || !permissions.contains("publish_actions")) {
            return false;
        }
        return true;
    }

    /**
     * An empty url returns with no callback. msg is added only when non-empty. When canShare() fails,
     * only a log is written and callback is not called.
     */
    public void shareLink(final String title,
                          final String url,
                          String msg,
                          final FacebookCallback<Sharer.Result> callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        builder.setContentTitle(title).setContentUrl(Uri.parse(url));
        ShareLinkContent content = builder.build();

        // ShareApi posts as the current access token without any UI, which is why it is reached
        // only after publish_actions is confirmed.
        ShareApi shareApi = new ShareApi(content);
        if (!TextUtils.isEmpty(msg)) {
            shareApi.setMessage(msg);
        }
        if (shareApi.canShare()) {
            shareApi.share(callback);
        } else {
            Logger.e(providerName, "Can not one key share");
        }
    }

    /**
     * A null activity returns silently. Mode preference is NATIVE, then WEB, then AUTOMATIC. If
     * canShow(content, mode) fails for the chosen mode, callback gets a FacebookException.
     */
    void showShareDialog(final Activity activity,
                         String title,
                         String url,
                         String description,
                         final FacebookCallback<Sharer.Result> callback) {
        if (activity == null) {
            return;
        }
        final ShareDialog shareDialog = new ShareDialog(activity);
        // The wrapper unregisters itself after the first outcome, so the dialog reports once and
        // then stops listening on the shared callbackManager.
        shareDialog.registerCallback(callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        shareDialog.registerCallback(callbackManager, null);
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onCancel() {
                        shareDialog.registerCallback(callbackManager, null);
                        callback.onCancel();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        shareDialog.registerCallback(callbackManager, null);
                        callback.onError(exception);
                    }
                });
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        builder.setContentTitle(title).setContentUrl(Uri.parse(url));
        // A null or empty description is left off the content.
        if (description != null && description.length() > 0) {
            builder.setContentDescription(description);
        }
        ShareLinkContent content = builder.build();
        // Example: if the native form cannot show the content but the web form can, mode becomes
        // WEB. If neither can, AUTOMATIC is kept and the check below decides.
        ShareDialog.Mode mode = ShareDialog.Mode.AUTOMATIC;
        if (shareDialog.canShow(content, ShareDialog.Mode.NATIVE)) {
            mode = ShareDialog.Mode.NATIVE;
        } else if (shareDialog.canShow(content, ShareDialog.Mode.WEB)) {
            mode = ShareDialog.Mode.WEB;
        }
        if (shareDialog.canShow(content, mode)) {
            shareDialog.show(content, mode);
        } else {
            Logger.e(providerName, "ShareDialog can not show");
            if(callback != null){
                callback.onError(new FacebookException("ShareDialog can not show"));
            }
        }
    }

    /**
     * Must be called from the host activity's onActivityResult. It routes login and share-dialog
     * results to whichever callbacks are registered at that moment.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
