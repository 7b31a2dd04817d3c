package com.ss.android.application.article.ad;

import com.ss.android.application.article.ad.request.IAdRequestHandler;
import com.ss.android.utils.kit.Logger;

/**
 * The ad loaders of the ad sources that the request handlers ask for, one per source code (the
 * codes of RequestHandlerFactory). The ad networks' SDKs are not part of this build, so each
 * loader answers its request with no fill, and the handler chain moves on to its next source.
 */
public class AdManager {

    /**
     * Loads an ad of one placement from one ad source and reports the outcome to the callback.
     */
    public interface AdLoader {
        void requestAd(String placementType, IAdRequestHandler.RequestCallback callback);
    }

    static final String NO_FILL = "No Fill";

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    private final AdLoader fbHigh = new NoFillLoader(100);
    private final AdLoader fbBalance = new NoFillLoader(101);
    private final AdLoader fbLow = new NoFillLoader(102);
    private final AdLoader googleHigh = new NoFillLoader(200);
    private final AdLoader googleBalance = new NoFillLoader(201);
    private final AdLoader googleLow = new NoFillLoader(202);
    private final AdLoader api = new NoFillLoader(300);
    private final AdLoader yahooHigh = new NoFillLoader(400);
    private final AdLoader yahooBalance = new NoFillLoader(401);
    private final AdLoader yahooLow = new NoFillLoader(402);
    private final AdLoader mopub = new NoFillLoader(500);

    private AdManager() {
    }

    public AdLoader getFbHighAdLoader() {
        return fbHigh;
    }

    public AdLoader getFbBalanceAdLoader() {
        return fbBalance;
    }

    public AdLoader getFbLowAdLoader() {
        return fbLow;
    }

    public AdLoader getGoogleHighAdLoader() {
        return googleHigh;
    }

    public AdLoader getGoogleBalanceAdLoader() {
        return googleBalance;
    }

    public AdLoader getGoogleLowAdLoader() {
        return googleLow;
    }

    public AdLoader getApiAdLoader() {
        return api;
    }

    public AdLoader getYahooHighAdLoader() {
        return yahooHigh;
    }

    public AdLoader getYahooBalanceAdLoader() {
        return yahooBalance;
    }

    public AdLoader getYahooLowAdLoader() {
        return yahooLow;
    }

    public AdLoader getMopubAdLoader() {
        return mopub;
    }

    /**
     * Stands for an ad network SDK that has no ad to give.
     */
    private static final class NoFillLoader implements AdLoader {
        private final int source;

        NoFillLoader(int source) {
            this.source = source;
        }

        @Override
        public void requestAd(String placementType, IAdRequestHandler.RequestCallback callback) {
            Logger.debug("AdManager", "source " + source + " has no fill for " + placementType);
            if (callback != null) {
                callback.onHandleFailed(placementType, NO_FILL);
            }
        }
    }
}
