/*
 * Contract for picking a numeric view code for an ad and creating the AdView that matches that
 * code.
 */
package com.ss.android.application.article.ad.factory;

import android.content.Context;

import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.ad.view.AdView;

public interface AdViewFactory {
    int resolveErrorCode(NativeAd nativeAd);

    AdView createView(Context context, NativeAd nativeAd);
}
