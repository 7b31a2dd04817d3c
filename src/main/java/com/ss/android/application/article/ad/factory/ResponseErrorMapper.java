/*
 * Maps non-video ads by displayType: 200 gives 4004, 202 gives 4006, and anything else gives 4002.
 */
package com.ss.android.application.article.ad.factory;

import com.ss.android.application.article.ad.model.ad.NativeAd;

public class ResponseErrorMapper {
    public static int mapResponseError(NativeAd nativeAd) {
        return nativeAd.displayType == 200 ? 4004 : nativeAd
                .displayType == 202 ? 4006 : 4002;
    }
}
