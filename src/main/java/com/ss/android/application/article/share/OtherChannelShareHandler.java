package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareArticle;
import com.ss.android.share.ShareException;
import com.ss.android.share.ShareStateListener;
import com.ss.android.utils.clipboard.ClipboardUtils;

/** "Copy link" (share type 27): puts the summary's share link on the clipboard. */
public class OtherChannelShareHandler extends ShareActivityAction {
    @Override
    protected String getChannelName() {
        return "copy_link";
    }

    @Override
    public void fillShareText(Context context, ShareArticle shareArticle, IShareSummary summary) {
        // Nothing to build: the link is read when it is copied.
    }

    /** Returns false, so the proxy closes at once: nothing else is started. */
    @Override
    public boolean startShare(Activity activity, IShareSummary summary, ShareStateListener callback) {
        boolean copied = ClipboardUtils.copyText(activity, "share_url", summary.getShareUrl());
        if (callback != null) {
            if (copied) {
                callback.onShareSuccess(summary);
            } else {
                callback.onShareError(summary, new ShareException(summary.getShareType(),
                        ShareException.UNEXPECTED_RESULT, "NO CLIPBOARD"));
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(Activity activity, IShareSummary summary, ShareStateListener callback,
                                 int requestCode, int resultCode, Intent data) {
    }
}
