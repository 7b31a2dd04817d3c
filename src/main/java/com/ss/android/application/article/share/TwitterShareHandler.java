/*
 * Shares summaries to Twitter along two routes chosen by the direct share type. A nonzero type
 * goes through shareWithLogin, which posts the status through the AuthService with a session from
 * an enabled login or from SocialManager.authorize. Type zero, or a null session after
 * authorization, goes through shareViaIntent, which starts an intent built by the AuthService with
 * request code 222. onActivityResult turns that result into success, cancel or error on the
 * listener. The text is the title and share URL formatted by ShareManager for the twitter channel.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.i18n.auth.AuthCallback;
import com.bytedance.i18n.auth.AuthService;
import com.bytedance.i18n.auth.AuthSession;
import com.bytedance.i18n.auth.AuthStatusCallback;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.share.channel.ShareManager;
import com.ss.android.application.social.SocialManager;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareArticle;
import com.ss.android.share.ShareException;
import com.ss.android.share.ShareStateListener;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class TwitterShareHandler extends ShareActivityAction {
    /**
     * Static and reassigned by every constructor, so all instances share the latest SocialManager
     * instance; onActivityResult forwards auth results to it.
     */
    private static SocialManager socialManager;

    public TwitterShareHandler() {
        socialManager = SocialManager.getInstance();
    }

    /**
     * Puts title and share_url into a map and lets ShareManager format them for the twitter
     * channel; applyText and fillShareText both write this result into the summary.
     */
    protected String buildShareContent(Context context, IShareSummary shareSummary) {
        Map<String, String> map = new HashMap<>();
        map.put("title", shareSummary.getTitle());
        map.put("share_url", shareSummary.getShareUrl());
        return ShareManager.getInstance().formatUrl("twitter", map);
    }

    @Override
    protected String getChannelName() {
        return "twitter";
    }

    @Override
    protected void applyText(Activity activity, IShareSummary shareSummary, String shareBody) {
        // The parent runs first, then the summary content is overwritten with the formatted
        // twitter text.
        super.applyText(activity, shareSummary, shareBody);
        shareSummary.setShareContent(buildShareContent(activity, shareSummary));
    }

    @Override
    public boolean startShare(final Activity activity, final IShareSummary shareSummary,
                              final ShareStateListener shareListener) {
        // Types 1 and 2 post through the API, any other nonzero type makes shareWithLogin return
        // false with no fallback, and zero uses the intent route. onShareStart fires after the
        // route has started, whatever the result.
        boolean result = false;
        if (shareSummary.getDirectShareType() != 0) {
            result = shareWithLogin(activity, shareSummary.getDirectShareType(), shareListener, shareSummary);
        } else {
            result = this.shareViaIntent(activity, shareListener, shareSummary);
        }

        if (shareListener != null) {
            shareListener.onShareStart(shareSummary);
        }

        return result;
    }

    private boolean shareWithLogin(final Activity activity, int shareType,
                                   final ShareStateListener shareListener,
                                   final IShareSummary shareSummary) {

        // A null activity or a type other than 1 or 2 stops here without telling the listener or
        // finishing the activity.
        if (activity == null || !isValidShareType(shareType)) {
            return false;
        }

        // With login enabled the current AuthService session is used at once and no authorization
        // is shown; true only means the post was started.
        if (SocialManager.getInstance().isLoginEnabled()) {
            final AuthService service = ServiceManager.getServiceOrNull(AuthService.class);
            postTweet(activity,
                    service.getSession(),
                    shareSummary, shareListener);
            return true;
        }

        // 检查登陆状态
        socialManager.authorize(activity, new AuthCallback() {
            @Override
            public void onSuccess(AuthSession authSession) {
                // A successful authorization that yields no session falls back to the intent
                // route.
                if (authSession != null) {
                    postTweet(activity, authSession, shareSummary, shareListener);
                } else {
                    shareViaIntent(activity, shareListener, shareSummary);
                }
            }

            @Override
            public void onFail(String errorMsg, Throwable t) {
                // Authorization failure is reported as a content error and ends the activity.
                if (shareListener != null) {
                    shareListener.onShareError(shareSummary, new ShareException(
                            shareSummary.getChannel(),
                            ShareException.CONTENT_ERROR,
                            errorMsg));
                }
                activity.finish();
            }
        });

        return true;
    }

    /**
     * Does nothing unless the direct share type is 1 or 2. Type 2 replaces the content with the
     * share text ShareManager gives for the summary before posting. Every outcome finishes the activity.
     */
    void postTweet(final Activity activity, final AuthSession session,
                   final IShareSummary shareSummary, final ShareStateListener shareListener) {
        if (isValidShareType(shareSummary.getDirectShareType())) {
            try {
                if (shareSummary.getDirectShareType() == 2) {
                    shareSummary.setShareContent(ShareManager.getInstance().getShareText(activity, shareSummary));
                }
                // Held weakly because the status callback may arrive later; the activity is
                // finished only if it still exists then.
                final WeakReference<Activity> activityRef = new WeakReference<>(activity);

                // The status text is the content, a line break and the share URL; for content Hi
                // and URL u the text is Hi, a new line, then u.
                ServiceManager.getServiceOrNull(AuthService.class).reportStatus(
                        session,
                        shareSummary.getContent() + "\n" + shareSummary.getShareUrl(), new AuthStatusCallback() {
                    @Override
                    public void onResult(boolean isSuccess, String msg) {
                        if (isSuccess) {
                            if (shareListener != null) {
                                shareListener.onShareSuccess(shareSummary);
                            }
                        } else {
                            if (shareListener != null) {
                                shareListener.onShareError(shareSummary, new ShareException(
                                        shareSummary.getChannel(),
                                        ShareException.CONTENT_ERROR,
                                        msg));
                            }
                        }

                        Activity act = activityRef.get();
                        if (act != null) {
                            act.finish();
                        }
                    }

                    @Override
                    public void onError(String errorMsg, Throwable throwable) {
                        if (shareListener != null) {
                            shareListener.onShareError(shareSummary, new ShareException(
                                    shareSummary.getChannel(),
                                    ShareException.CONTENT_ERROR,
                                    errorMsg));
                        }

                        Activity act = activityRef.get();
                        if (act != null) {
                            act.finish();
                        }
                    }
                });
            } catch (Exception e) {
                // Any exception while preparing or sending the status is logged through
                // ShareManager, reported as a content error and ends the activity.
                ShareManager.getInstance().onError(e);
                if (shareListener != null) {
                    shareListener.onShareError(shareSummary, new ShareException(
                            shareSummary.getChannel(),
                            ShareException.CONTENT_ERROR,
                            e.getLocalizedMessage()));
                }
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    boolean shareViaIntent(final Activity activity, final ShareStateListener shareListener,
                           final IShareSummary shareSummary) {
        // Needs both activity and summary; without them false is returned and nothing is reported.
        if (activity == null || shareSummary == null) {
            return false;
        }

        try {
            final AuthService service = ServiceManager.getServiceOrNull(AuthService.class);
            Intent intent = service.createAuthIntent(
                    activity.getApplicationContext(),
                    shareSummary.getContent(),
                    new URL(shareSummary.getShareUrl()));
            // A VIEW intent whose data is an http or https link is retargeted to the activity
            // class ShareManager supplies instead of being resolved by the system; other intents
            // start unchanged.
            if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri != null) {
                    if ("https".equals(uri.getScheme()) ||
                            "http".equals(uri.getScheme())) {
                        Class<?> cls = ShareManager.getInstance().getActivityClass();
                        intent.setClass(activity, cls);
                    }
                }
            }

            // Request code 222 is one of the two codes onActivityResult turns into a listener
            // callback.
            activity.startActivityForResult(intent, 222);
            return true;
        } catch (Exception e) {
            // Any failure, including a malformed share URL thrown by new URL, is logged, reported
            // as a content error and finishes the activity, returning false.
            ShareManager.getInstance().onError(e);
            if (shareListener != null) {
                shareListener.onShareError(shareSummary, new ShareException(
                        shareSummary.getChannel(),
                        ShareException.CONTENT_ERROR,
                        e.getLocalizedMessage()));
            }
            activity.finish();
            return false;
        }
    }

    @Override
    public void onActivityResult(final Activity activity, final IShareSummary shareSummary,
                                 final ShareStateListener shareListener, int requestCode,
                                 int result, Intent data) {
        // SocialManager gets results for its own request code first so an authorization can
        // complete; the check below still runs afterwards.
        if (socialManager != null && socialManager.getRequestCode() == requestCode) {
            socialManager.onActivityResult(requestCode, result, data);
        }

        // Codes other than 222 and 223 finish the activity without any listener callback.
        if (requestCode != 222 && requestCode != 223) {
            activity.finish();
            return;
        }

        if (shareListener != null) {
            // RESULT_OK maps to success, RESULT_CANCELED to cancel, and any other code to an error
            // carrying it, so result 5 gives UNEXPECTED_RESULT: 5.
            if (Activity.RESULT_OK == result) {
                shareListener.onShareSuccess(shareSummary);
            } else if (result == Activity.RESULT_CANCELED) {
                shareListener.onShareCancel(shareSummary);
            } else {
                shareListener.onShareError(shareSummary, new ShareException(
                        shareSummary.getChannel(),
                        ShareException.UNEXPECTED_RESULT,
                        "UNEXPECTED_RESULT: " + result));
            }
        }

        activity.finish();
    }

    private boolean isValidShareType(int shareType) {
        return shareType == 1 || shareType == 2;
    }

    @Override
    public void fillShareText(Context context, ShareArticle shareArticle,
                              IShareSummary shareSummary) {
        // Writes the same formatted twitter text that applyText uses straight into the summary.
        shareSummary.setShareContent(buildShareContent(context, shareSummary));
    }

}
