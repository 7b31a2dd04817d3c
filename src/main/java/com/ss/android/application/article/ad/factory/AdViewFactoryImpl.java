/*
 * Chooses and builds the AdView for a NativeAd in two steps. First, resolveErrorCode walks an
 * ordered series of checks to pick a numeric code; then createViewForType maps that code to a
 * concrete view class. The first matching check wins, so a showable ad always gets 6000 even when
 * later rules would also match. Video ad types defer to LoadErrorMapper and all others to
 * ResponseErrorMapper. A code with no view case yields a null view.
 */
package com.ss.android.application.article.ad.factory;

import android.content.Context;

import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.ad.util.AdInfoJsonComposer;
import com.ss.android.application.article.ad.view.AdTypes;
import com.ss.android.application.article.ad.view.AdView;
import com.ss.android.application.article.ad.view.skin.base.videoend.VideoEndContentView;
import com.ss.android.application.article.ad.view.skin.venus.banner.SymphonyVenusBannerAdView;
import com.ss.android.application.article.ad.view.skin.venus.card.VenusDetailArticleSmallAdView;
import com.ss.android.application.article.ad.view.skin.venus.card.VenusDetailVideoSmallAdView;
import com.ss.android.application.article.ad.view.skin.venus.card.VenusFeedSmallAdView;
import com.ss.android.application.article.ad.view.skin.venus.large.VenusLargeArticleAdView;
import com.ss.android.application.article.ad.view.skin.venus.large.VenusLargeGifAdView;
import com.ss.android.application.article.ad.view.skin.venus.large.VenusLargeVideoAdView;
import com.ss.android.application.article.ad.view.skin.venus.multiimage.VenusMultiImageAdView;
import com.ss.android.utils.app.Singleton;
import com.ss.android.utils.kit.Logger;

public class AdViewFactoryImpl implements AdViewFactory {

    private static final String TAG = "AdViewFactoryImpl";

    /**
     * Wrapped in Singleton, whose create method supplies the instance that getInstance returns.
     */
    private static Singleton<AdViewFactoryImpl> sInstance = new Singleton<AdViewFactoryImpl>() {
        @Override
        protected AdViewFactoryImpl create() {
            return new AdViewFactoryImpl();
        }
    };

    public static AdViewFactoryImpl getInstance() {
        return sInstance.get();
    }

    @Override
    public int resolveErrorCode(NativeAd nativeAd) {
        // Checked first: 6000 selects SymphonyVenusBannerAdView ahead of every other rule.
        if (AdInfoJsonComposer.isAdShowable(nativeAd)) {
            return 6000;
        }

        int showTitleErrorCode = mapSpecialCode(nativeAd);
        // Zero means no special mapping, so the remaining checks run.
        if (showTitleErrorCode > 0) return showTitleErrorCode;

        if (AdTypes.isAdTypeSix(nativeAd)) {
            return 4003;
        }

        // Both conditions are needed; an ad of type seven that is not a skippable feed ad falls
        // through to the video or response mappers.
        if (AdTypes.isAdTypeSeven(nativeAd) && NativeAd.isSkippableFeedAd(nativeAd)) {
            return 5003;
        }

        return AdTypes.isVideoAdType(nativeAd) ? LoadErrorMapper.mapLoadError(nativeAd) :
                ResponseErrorMapper.mapResponseError(nativeAd);
    }

    private static int mapSpecialCode(NativeAd nativeAd) {
        // Returns 0 for non-positive times and for any value other than the two listed; for
        // example, 100001 gives 4005 and 100002 gives 4001.
        if (nativeAd.showTitleTime <= 0) return 0;
        switch (nativeAd.showTitleTime) {
            case 100001:
                return 4005;
            case 100002:
                return 4001;
            default:
                return 0;
        }
    }

    private static AdView createViewForType(Context context, int errorCode) {
        AdView adView = null;
        switch (errorCode) {
            case 4001:
                adView = new VenusLargeArticleAdView(context);
                break;
            case 4002:
                adView = new VenusFeedSmallAdView(context);
                break;
            case 4003:
                adView = new VideoEndContentView(context);
                break;
            case 4004:
                adView = new VenusDetailVideoSmallAdView(context);
                break;
            case 4005:
                adView = new VenusLargeVideoAdView(context);
                break;
            case 4006:
                adView = new VenusDetailArticleSmallAdView(context);
                break;
            case 4007:
                adView = new VenusLargeGifAdView(context);
                break;
            case 6000:
                adView = new SymphonyVenusBannerAdView(context);
                break;
            case 5003:
                adView = new VenusMultiImageAdView(context);
                break;
            // A code with no case, such as 0, leaves adView null, and createView then returns
            // null.
            default:
                break;
        }
        Logger.debug(TAG, "adView type-->" + errorCode);
        return adView;
    }

    @Override
    public AdView createView(Context context, NativeAd nativeAd) {
        // Codes 4002, 4004, 4006 and 4007 are produced only by the two mappers.
        return createViewForType(context, resolveErrorCode(nativeAd));
    }
}
