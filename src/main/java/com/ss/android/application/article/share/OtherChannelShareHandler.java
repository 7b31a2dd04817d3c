package com.ss.android.application.article.share;

import com.ss.android.share.IShareSummary;

/** Shares the text to an app the user picks among those that take it. */
public class OtherChannelShareHandler extends IntentShareHandler {
    @Override
    protected String getChannelName() {
        return "other";
    }

    @Override
    protected String getPackageName(IShareSummary summary) {
        return null;
    }
}
