/*
 * Shares to an e-mail app with a SENDTO intent on an empty mailto: address, using the share title
 * as subject and the built share text as body.
 */
package com.ss.android.application.article.share;

import android.content.Intent;
import android.net.Uri;

import com.ss.android.share.IShareSummary;

/** Shares the title as subject and the text as body to an e-mail app. */
public class EmailShareHandler extends IntentShareHandler {
    @Override
    protected String getChannelName() {
        return "email";
    }

    @Override
    protected String getPackageName(IShareSummary summary) {
        return null;
    }

    /**
     * Replaces the base ACTION_SEND intent, so no MIME type or package is set here and the mailto:
     * scheme alone picks the apps.
     */
    @Override
    protected Intent createIntent(IShareSummary summary) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, summary.getShareTitle());
        intent.putExtra(Intent.EXTRA_TEXT, buildShareText(summary));
        return intent;
    }
}
