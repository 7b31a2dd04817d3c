/*
 * Shares a summary through an Android intent. createIntent builds a text/plain ACTION_SEND with
 * the share title and the text from buildShareText, pinned to the subclass's package when it gives
 * one. startShare checks that some activity resolves the intent, tells the listener the share
 * started and launches it for a result. onActivityResult maps that result to success, cancel or
 * error and then finishes the activity; fillShareText stores the same built text on the summary.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareArticle;
import com.ss.android.share.ShareException;
import com.ss.android.share.ShareStateListener;

/**
 * A channel shared to by an Android intent: the summary's text goes to the channel's app with
 * ACTION_SEND, and the app's result is reported to the listener.
 */
public abstract class IntentShareHandler extends ShareActivityAction {
    /**
     * onActivityResult uses this code to recognize its own result; any other code is ignored and
     * leaves the activity open.
     */
    static final int REQUEST_SHARE = 112;

    /** The channel app's package; null lets the system pick the app. */
    protected abstract String getPackageName(IShareSummary summary);

    protected Intent createIntent(IShareSummary summary) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, summary.getShareTitle());
        intent.putExtra(Intent.EXTRA_TEXT, buildShareText(summary));
        String pkg = getPackageName(summary);
        if (pkg != null) {
            intent.setPackage(pkg);
        }
        return intent;
    }

    /**
     * The summary's own share text wins; otherwise the result is title and URL on two lines, or
     * only the URL when the title is empty. For example, title "A" with URL "u" gives "A\nu".
     */
    protected String buildShareText(IShareSummary summary) {
        if (!TextUtils.isEmpty(summary.getShareText())) {
            return summary.getShareText();
        }
        if (TextUtils.isEmpty(summary.getTitle())) {
            return summary.getShareUrl();
        }
        return summary.getTitle() + "\n" + summary.getShareUrl();
    }

    @Override
    public void fillShareText(Context context, ShareArticle shareArticle, IShareSummary summary) {
        summary.setShareText(buildShareText(summary));
    }

    @Override
    public boolean startShare(Activity activity, IShareSummary summary, ShareStateListener callback) {
        Intent intent = createIntent(summary);
        // When no activity resolves the intent, for example because the pinned app is missing, the
        // listener gets APP_NOT_INSTALL and nothing is started.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            if (callback != null) {
                callback.onShareError(summary, new ShareException(summary.getShareType(),
                        ShareException.APP_NOT_INSTALL, "NO APP HANDLE SHARE INTENT"));
            }
            return false;
        }
        if (callback != null) {
            callback.onShareStart(summary);
        }
        activity.startActivityForResult(intent, REQUEST_SHARE);
        return true;
    }

    @Override
    public void onActivityResult(Activity activity, IShareSummary summary, ShareStateListener callback,
                                 int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE) {
            return;
        }
        if (callback != null) {
            if (resultCode == Activity.RESULT_OK) {
                callback.onShareSuccess(summary);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onShareCancel(summary);
            } else {
                callback.onShareError(summary, new ShareException(summary.getShareType(),
                        ShareException.UNEXPECTED_RESULT, "UNEXPECTED_RESULT: " + resultCode));
            }
        }
        // The activity is finished after any result with this request code, whether or not a
        // listener is set.
        activity.finish();
    }
}
