/*
 * Fetches a deferred Facebook app link once and tries to open it. execute clears a global flag
 * before fetching, so later runs skip the fetch. The completion handler takes the link from the
 * target URI or else from the native URL argument, resolves it through DeferredLinkTracker and
 * passes it to AdsAppActivity unless DeferredLinkTracker.debugEnabled is already true; a link left
 * unhandled is logged as a failure.
 */
package com.ss.android.buzz.init;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.bytedance.i18n.business.framework.init.service.InitStep;
import com.facebook.applinks.AppLinkData;
import com.ss.android.application.app.core.settings.AppGlobalSettings;
import com.ss.android.application.app.schema.AdsAppActivity;
import com.ss.android.application.app.schema.DeferredLinkTracker;
import com.ss.android.article.pagenewark.ArticleApplication;

public class FacebookDeepLinkTask implements InitStep {
    /**
     * Bundle key read only when the app link has no target URI.
     */
    private final String appLinkKey = "com.facebook.platform.APPLINK_NATIVE_URL";

    public FacebookDeepLinkTask() {
    }

    @Override
    public void execute() {
        if (AppGlobalSettings.getInstance().isNeedFetchFacebookDeeplink()) {
            // Cleared before fetching, so a fetch that finds nothing is not repeated on a later
            // run.
            AppGlobalSettings.getInstance().setNeedFetchFacebookDeeplink(false);
            fetchDeepLink(ArticleApplication.getInstance());
        }
    }

    public void fetchDeepLink(final Context context) {
        DeferredLinkTracker.logFetchStart(context, "source_facebook");
        AppLinkData.fetchDeferredAppLinkData(context, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                // No deferred link: only the empty fetch is logged, skipping the failure log
                // below.
                if (appLinkData == null) {
                    DeferredLinkTracker.logFetchEmpty(context, "source_facebook");
                    return;
                }
                Uri targetUri = appLinkData.getTargetUri();
                String deepLinkUrl = targetUri == null ? null : targetUri.toString();

                Bundle argumentBundle = appLinkData.getArgumentBundle();
                // The bundle is consulted only when the target URI gave no link.
                if (deepLinkUrl == null
                        && argumentBundle != null
                        && argumentBundle.getString(appLinkKey) != null) {
                    deepLinkUrl = argumentBundle.getString(appLinkKey);
                }

                if (deepLinkUrl != null) {
                    deepLinkUrl =
                            DeferredLinkTracker.resolveLink(context, deepLinkUrl, "source_facebook");
                    // Once handleDeepLink returns true the flag stays true, and later links are
                    // resolved but not handed to AdsAppActivity here.
                    if (!DeferredLinkTracker.debugEnabled) {
                        DeferredLinkTracker.debugEnabled =
                                AdsAppActivity.handleDeepLink(context, deepLinkUrl);
                    }
                }

                // Also reached with a null link when neither source had one; with no target URI,
                // the logged link is taken from the bundle instead.
                if (!DeferredLinkTracker.isLinkHandled(deepLinkUrl)) {
                    if (targetUri == null) {
                        deepLinkUrl = DeferredLinkTracker.getLinkFromBundle(argumentBundle);
                    }
                    DeferredLinkTracker.logFetchFailure(context, "source_facebook", deepLinkUrl);
                }
            }
        });
    }
}
