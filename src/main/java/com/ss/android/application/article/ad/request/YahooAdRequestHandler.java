/*
 * Yahoo chain handlers in Low, Balance and High variants, each asking AdManager's matching Yahoo
 * loader and reporting sources 402, 401 and 400. They get RequestCallback through
 * AbsAdRequestHandler, so each can be passed straight to its loader. They have no shouldHandle, so
 * the factory builds them whenever their number is listed.
 */
package com.ss.android.application.article.ad.request;

import com.ss.android.application.article.ad.AdManager;
import com.ss.android.application.article.ad.callback.PreloadCallback;
import com.ss.android.utils.kit.Logger;

public class YahooAdRequestHandler {

  public static class Low extends AbsAdRequestHandler {

    public Low(String placementType, PreloadCallback callback) {
      super(placementType, callback);
    }

    @Override
    public void handleRequest() {
      Logger.debug(TAG, "handleRequest, YahooAdRequestHandler.Low");
      // Passing this sends the loader's result back to the inherited success and failure methods.
      AdManager.getInstance().getYahooLowAdLoader().requestAd(mPlacementType, this);
    }

    @Override
    public int getAdSource() {
      return 402;
    }
  }

  public static class Balance extends AbsAdRequestHandler {

    public Balance(String placementType, PreloadCallback callback) {
      super(placementType, callback);
    }


    @Override
    public void handleRequest() {
      Logger.debug(TAG, "handleRequest, YahooAdRequestHandler.Balance");
      // The Balance loader is used here; otherwise the class is the same as Low.
      AdManager.getInstance().getYahooBalanceAdLoader().requestAd(mPlacementType, this);
    }

    @Override
    public int getAdSource() {
      return 401;
    }
  }

  public static class High extends AbsAdRequestHandler {

    public High(String placementType, PreloadCallback callback) {
      super(placementType, callback);
    }

    @Override
    public void handleRequest() {
      Logger.debug(TAG, "handleRequest, YahooAdRequestHandler.High");
      // The High loader is used here; otherwise the class is the same as Low.
      AdManager.getInstance().getYahooHighAdLoader().requestAd(mPlacementType, this);
    }

    @Override
    public int getAdSource() {
      // This matches RequestHandlerFactory's key for this class.
      return 400;
    }
  }

}
