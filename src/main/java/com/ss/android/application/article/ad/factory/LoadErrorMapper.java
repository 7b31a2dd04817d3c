/*
 * Picks the view code for video ads from displayType: 301 gives 4007; types 2, 6, 11, 1002 and
 * 1003 give 4005 for feed ads and 4001 otherwise; any other type gives 4001.
 */
package com.ss.android.application.article.ad.factory;

import com.ss.android.application.article.ad.model.ad.NativeAd;

public class LoadErrorMapper {
    public static int mapLoadError(NativeAd nativeAd) {
        int displayType = nativeAd.displayType;
        if (displayType != 2 && displayType != 6 && displayType != 11) {
            if (displayType == 301) {
                return 4007;
            }
            if (displayType != 1002 && displayType != 1003) {
                return 4001;
            }
        }
        return NativeAd.isFeedAd(nativeAd) ? 4005 : 4001;
    }
}
