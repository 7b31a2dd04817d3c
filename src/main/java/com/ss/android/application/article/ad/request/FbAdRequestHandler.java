/*
 * Holds three chain handlers, Low, Balance and High, which differ only in which Fb loader they
 * take from AdManager and in the source they report: 102, 101 and 100. Each one passes itself to
 * its loader as the callback, so a failure moves on to the next handler through
 * AbsAdRequestHandler. The outer class only groups them.
 */
package com.ss.android.application.article.ad.request;

import com.ss.android.application.article.ad.AdManager;
import com.ss.android.application.article.ad.callback.PreloadCallback;
import com.ss.android.application.article.ad.request.IAdRequestHandler.RequestCallback;
import com.ss.android.utils.kit.Logger;

public class FbAdRequestHandler {

  public static class Low extends AbsAdRequestHandler implements RequestCallback {

    public Low(String placementType, PreloadCallback callback) {
      super(placementType, callback);
    }

    @Override
    public void handleRequest() {
      Logger.debug(TAG, "handleRequest, FbAdRequestHandler.Low");
      // Passing this sends the loader's result back to onHandleSuccess or onHandleFailed.
      AdManager.getInstance().getFbLowAdLoader().requestAd(mPlacementType, this);
    }

    @Override
    public int getAdSource() {
      // This matches the key under which RequestHandlerFactory registers this class.
      return 102;
    }
  }

  public static class Balance extends AbsAdRequestHandler implements RequestCallback {

    public Balance(String placementType, PreloadCallback callback) {
      super(placementType, callback);
    }

    @Override
    public void handleRequest() {
      Logger.debug(TAG, "handleRequest, FbAdRequestHandler.Balance");
      // The Balance loader is used here; the rest of the class is the same as Low.
      AdManager.getInstance().getFbBalanceAdLoader().requestAd(mPlacementType, this);
    }

    @Override
    public int getAdSource() {
      // This matches RequestHandlerFactory's key for this class.
      return 101;
    }
  }

  public static class High extends AbsAdRequestHandler implements RequestCallback {

    public High(String placementType, PreloadCallback callback) {
      super(placementType, callback);
    }

    @Override
    public void handleRequest() {
      Logger.debug(TAG, "handleRequest, FbAdRequestHandler.High");
      // The High loader is used here, with the same callback routing as Low.
      AdManager.getInstance().getFbHighAdLoader().requestAd(mPlacementType, this);
    }

    @Override
    public int getAdSource() {
      // This matches RequestHandlerFactory's key for this class.
      return 100;
    }
  }

}
