/*
 * Implements SubscribeIntentProvider by returning a normalized link to the subscribe tab only when
 * the category store lists a subscribe category, and null otherwise.
 */
package com.ss.android.framework.blinkfeed;

import android.net.Uri;

import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzServiceProxy;
import com.htc.blinkfeed.provider.SubscribeIntentProvider;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.utils.kit.Logger;

public class SubscribeIntentProviderImpl implements SubscribeIntentProvider {

    @Override
    public String getSubscribeIntentURI() {

        // The URI is also built and normalized here for the log, so it is computed twice when it
        // is returned.
        Logger.debug("SsBlinkFeed","getSubscribeIntentURI: " + AdsAppBaseActivity.normalizeScheme(buildSubscribeUri()));
        if (TopbuzzServiceProxy.INSTANCE.getCategoryStore(BaseApplication.getInstance()).getCategoryNames().contains("subscribe")) {
            return AdsAppBaseActivity.normalizeScheme(buildSubscribeUri());
        } else {
            return null;
        }
    }

    public static String buildSubscribeUri() {
        Uri uri = new Uri.Builder()
                .scheme("sslocal")
                .authority("main")
                .appendQueryParameter("tab", "Subscribe")
                .appendQueryParameter("position", "category_list")
                .build();
        return uri.toString();
    }

}
