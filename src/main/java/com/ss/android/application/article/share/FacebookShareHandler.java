/*
 * Shares the base text/plain ACTION_SEND intent pinned to package com.facebook.katana; without
 * that app, startShare reports APP_NOT_INSTALL.
 */
package com.ss.android.application.article.share;

import com.ss.android.share.IShareSummary;

/** Shares the text to the Facebook app. */
public class FacebookShareHandler extends IntentShareHandler {
    @Override
    protected String getChannelName() {
        return "facebook";
    }

    @Override
    protected String getPackageName(IShareSummary summary) {
        return "com.facebook.katana";
    }
}
