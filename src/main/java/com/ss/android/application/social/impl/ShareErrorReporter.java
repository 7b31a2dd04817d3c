/*
 * Routes share errors from the share manager to ErrorReporter.logError without handling them
 * further.
 */
package com.ss.android.application.social.impl;

import com.ss.android.application.article.share.channel.ShareErrorListener;
import com.ss.android.utils.ErrorReporter;

public class ShareErrorReporter implements ShareErrorListener {


    @Override
    public void onError(Throwable ex) {
        ErrorReporter.logError(ex);
    }
}
