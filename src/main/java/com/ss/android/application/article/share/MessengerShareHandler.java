/*
 * Shares the base text/plain ACTION_SEND intent pinned to package com.facebook.orca; without that
 * app, startShare reports APP_NOT_INSTALL.
 */
package com.ss.android.application.article.share;

import com.ss.android.share.IShareSummary;

/** Shares the text to Facebook Messenger. */
public class MessengerShareHandler extends IntentShareHandler {
    @Override
    protected String getChannelName() {
        return "messenger";
    }

    @Override
    protected String getPackageName(IShareSummary summary) {
        return "com.facebook.orca";
    }
}
