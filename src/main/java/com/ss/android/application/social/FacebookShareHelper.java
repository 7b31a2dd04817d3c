package com.ss.android.application.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.facebook.d;
import com.facebook.f;
import com.facebook.login.e;
import com.facebook.share.b;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.ss.android.application.article.share.channel.ShareManager;
import com.ss.android.utils.kit.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Process-wide singleton. Login and share dialogs register with its single callbackManager.
 */
public class FacebookShareHelper {

    public static String providerName = "facebook";

    private static volatile FacebookShareHelper instance;

    d callbackManager;

    /**
     * The double check is sound because instance is volatile. Only the first caller's context is
     * used; later contexts are ignored.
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

    private FacebookShareHelper(Context context) {
        com.facebook.g.a(context);
        callbackManager = d.a_2.a();
    }

    /**
     * Each terminal callback first clears its registration on callbackManager, so a later login
     * does not reach a stale listener. isPublish asks for publish_actions and logs out first if
     * the token lacks it. Otherwise ShareManager's read permissions are used, falling back to
     * public_profile, user_friends and user_likes.
     */
    void loginWithFacebook(Activity activity, final f<com.facebook.login.f> callback, final boolean retry, final boolean isPublish) {
        if (activity != null && callbackManager != null && callback != null) {
            e.d().a(callbackManager,
                    new f<com.facebook.login.f>() {
                        @Override
                        public void a(com.facebook.login.f result) {
                            e.d().a(callbackManager, null);
                            callback.a(result);
                        }

                        @Override
                        public void a() {
                            e.d().a(callbackManager, null);
                            callback.a();
                        }

                        @Override
                        public void a(FacebookException exception) {
                            // retry is passed as false on the second call, so there are at most
                            // two attempts.
                            if (exception instanceof FacebookAuthorizationException && AccessToken.a() != null && retry) {
                                e.d().e();
                                loginWithFacebook(activity, callback, false, isPublish);
                            } else {
                                e.d().a(callbackManager, null);
                                callback.a(exception);
                            }
                        }
                    });

            if (isPublish) {
                if (!hasPublishPermission()) {
                    logOut();
                }
                List<String> permissions = Arrays.asList
                        ("publish_actions");

                e.d().b(activity, permissions);
            } else {
                List<String> permissions = ShareManager.getInstance().getLoginPermissions();
                if (permissions == null || permissions.isEmpty()) {
                    permissions = Arrays.asList
                            ("public_profile", "user_friends", "user_likes");
                }
                e.d().a(activity, permissions);
            }

        }
    }

    public void logOut() {
        try {
            e.d().e();
        } catch (Throwable e) {

        }
    }

    /**
     * loginType 0 goes straight to the share dialog. Every other value goes through the permission
     * check.
     */
    public void shareContent(final Activity activity,
                             final String title,
                             final String description,
                             final String url,
                             int loginType,
                             final f<b.a_2> callback) {
        if (activity != null && callbackManager != null && callback != null) {
            if (loginType != 0) {
                shareWithPermissionCheck(activity, title, description, url, loginType, callback);
            } else {
                showShareDialog(activity, title, url, description, callback);
            }
        }
    }

    private void shareWithPermissionCheck(final Activity activity,
                                          final String title,
                                          final String description,
                                          final String url,
                                          int loginType,
                                          final f<b.a_2> callback) {
        final boolean isCancelAfterLoginFail = ShareManager.getInstance().getPublishFlag();
        // Types 1 and 2 post directly, and 2 also adds ShareManager's quote. With publish
        // permission and any other type, nothing is shared and callback is never called.
        final boolean publish = loginType == 1 || loginType == 2;
        final String quote = publish && loginType == 2 ? ShareManager.getInstance().getShareQuote() : null;
        if (hasPublishPermission()) {
            if (publish) {
                shareLink(title, url, quote, callback);
            }
        } else {
            // If a token exists and the last login set the publish flag, the dialog is shown
            // instead of asking again.
            if (AccessToken.a() != null && isCancelAfterLoginFail) {
                showShareDialog(activity, title, url, description, callback);
            } else {
                loginWithFacebook(activity, new f<com.facebook.login.f>() {
                    boolean retryLogin = false;

                    @Override
                    public void a(com.facebook.login.f result) {
                        boolean hasPublish = false;
                        Set<String> declinedPermissions = null;
                        if (result != null) {
                            AccessToken.a(result.a());
                            declinedPermissions = result.b();
                        }
                        // A direct post needs publish_actions in the set from result.b(); anything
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
                        ShareManager.getInstance().setPublishFlag(hasPublish);
                    }

                    @Override
                    public void a() {
                        callback.a();
                    }

                    @Override
                    public void a(FacebookException e) {
                        // The first error falls back to the dialog, and the second reaches
                        // callback. retryLogin lives in this callback, so the count is per share
                        // call.
                        if (retryLogin) {
                            callback.a(e);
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
     * True only when AccessToken.a() returns a token whose g() set contains publish_actions.
     */
    public static boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.a();
        Set<String> permissions = null;
        if (accessToken != null) {
            permissions = accessToken.g();
        }
        if (accessToken == null || permissions == null || !permissions.contains("publish_actions")) {
            return false;
        }
        return true;
    }

    /**
     * An empty url returns with no callback. msg is added only when non-empty. When d() fails,
     * only a log is written and callback is not called.
     */
    public void shareLink(final String title,
                          final String url,
                          String msg,
                          final f<b.a_2> callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ShareLinkContent.a_2 builder = new ShareLinkContent.a_2();
        builder.e(title).a(Uri.parse(url));
        ShareLinkContent content = builder.a();

        com.facebook.share.a_2 shareApi = new com.facebook.share.a_2(content);
        if (!TextUtils.isEmpty(msg)) {
            shareApi.a(msg);
        }
        if (shareApi.d()) {
            shareApi.a(callback);
        } else {
            Logger.e(providerName, "Can not one key share");
        }
    }

    /**
     * A null activity returns silently. Mode preference is NATIVE, then WEB, then AUTOMATIC. If
     * a(content, mode) fails for the chosen mode, callback gets a FacebookException.
     */
    void showShareDialog(final Activity activity,
                         String title,
                         String url,
                         String description,
                         final f<b.a_2> callback) {
        if (activity == null) {
            return;
        }
        final ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.a(callbackManager,
                new f<b.a_2>() {
                    @Override
                    public void a(b.a_2 result) {
                        shareDialog.a(callbackManager, null);
                        callback.a(result);
                    }

                    @Override
                    public void a() {
                        shareDialog.a(callbackManager, null);
                        callback.a();
                    }

                    @Override
                    public void a(FacebookException exception) {
                        shareDialog.a(callbackManager, null);
                        callback.a(exception);
                    }
                });
        ShareLinkContent.a_2 builder = new ShareLinkContent.a_2();
        builder.e(title).a(Uri.parse(url));
        if (description != null && description.length() > 0) {
            builder.d(description);
        }
        ShareLinkContent content = builder.a();
        ShareDialog.Mode mode = ShareDialog.Mode.AUTOMATIC;
        if (shareDialog.a(content, ShareDialog.Mode.NATIVE)) {
            mode = ShareDialog.Mode.NATIVE;
        } else if (shareDialog.a(content, ShareDialog.Mode.WEB)) {
            mode = ShareDialog.Mode.WEB;
        }
        if (shareDialog.a(content, mode)) {
            shareDialog.b(content, mode);
        } else {
            Logger.e(providerName, "ShareDialog can not show");
            if(callback != null){
                callback.a(new FacebookException("ShareDialog can not show"));
            }
        }
    }

    /**
     * Forwards every activity result, whatever its request code, to callbackManager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.a(requestCode, resultCode, data);
    }
}
