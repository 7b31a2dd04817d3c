/*
 * Chain handler that asks AdManager's API ad loader for an ad; the loader reports back through the
 * inherited success and failure methods, which pass source 300 to the preload callback.
 */
package com.ss.android.application.article.ad.request;

import com.ss.android.application.article.ad.AdManager;
import com.ss.android.application.article.ad.callback.PreloadCallback;
import com.ss.android.application.article.ad.request.IAdRequestHandler.RequestCallback;
import com.ss.android.utils.kit.Logger;

public class ApiAdRequestHandler extends AbsAdRequestHandler implements RequestCallback {

  public ApiAdRequestHandler(String placementType, PreloadCallback callback) {
    super(placementType, callback);
  }

  @Override
  public void handleRequest() {
    Logger.debug(TAG, "handleRequest, ApiAdRequestHandler");
    AdManager.getInstance().getApiAdLoader().requestAd(mPlacementType, this);
  }

  @Override
  public int getAdSource() {
    // This is the same key RequestHandlerFactory maps to this class.
    return 300;
  }
}
