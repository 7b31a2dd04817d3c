/*
 * Google chain handlers in Low, Balance and High variants, each asking its own AdManager loader
 * and reporting sources 202, 201 and 200. Unlike the other handlers, they share a static
 * shouldHandle check. RequestHandlerFactory finds it by reflection on the subclass, so it can
 * leave these handlers out of the chain when the WebView package cannot be found.
 */
package com.ss.android.application.article.ad.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ss.android.application.article.ad.AdManager;
import com.ss.android.application.article.ad.callback.PreloadCallback;
import com.ss.android.utils.kit.Logger;

public abstract class GoogleAdRequestHandler extends AbsAdRequestHandler {

  public GoogleAdRequestHandler(String placementType,
      PreloadCallback callback) {
    super(placementType, callback);
  }

  // On Lollipop and later, handle only when the Android System WebView is installed.
  public static boolean shouldHandle(Context context) {
    boolean canUse = true;
    // Below Lollipop, canUse stays true and no package lookup is made.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      try {
        // Only whether the package is found matters here; the activity data that the flag adds is
        // not read.
        PackageInfo packageInfo = context.getPackageManager()
            .getPackageInfo("com.google.android.webview", PackageManager.GET_ACTIVITIES);
        canUse = packageInfo == null ? false : true;
      } catch (PackageManager.NameNotFoundException ex) {
        // A package that is not installed shows up as this exception; the null check above covers
        // a null result.
        canUse = false;
      }
    }
    return canUse;
  }

  public static class Low extends GoogleAdRequestHandler {

    public Low(String placementType, PreloadCallback callback) {
      super(placementType, callback);
    }

    @Override
    public void handleRequest() {
      Logger.debug(TAG, "handleRequest, GoogleAdRequestHandler.Low");
      // Passing this sends the Low loader's result back to the inherited callback methods, which
      // report source 202.
      AdManager.getInstance().getGoogleLowAdLoader().requestAd(mPlacementType, this);
    }

    @Override
    public int getAdSource() {
      return 202;
    }
  }

  public static class Balance extends GoogleAdRequestHandler {

    public Balance(String placementType, PreloadCallback callback) {
      super(placementType, callback);
    }

    @Override
    public void handleRequest() {
      Logger.debug(TAG, "handleRequest, GoogleAdRequestHandler.Balance");
      // The Balance loader is used here; otherwise the class is the same as Low.
      AdManager.getInstance().getGoogleBalanceAdLoader().requestAd(mPlacementType, this);
    }

    @Override
    public int getAdSource() {
      return 201;
    }
  }

  public static class High extends GoogleAdRequestHandler {

    public High(String placementType, PreloadCallback callback) {
      super(placementType, callback);
    }

    @Override
    public void handleRequest() {
      Logger.debug(TAG, "handleRequest, GoogleAdRequestHandler.High");
      // The High loader is used here; otherwise the class is the same as Low.
      AdManager.getInstance().getGoogleHighAdLoader().requestAd(mPlacementType, this);
    }

    @Override
    public int getAdSource() {
      // This matches RequestHandlerFactory's key for this class.
      return 200;
    }
  }

}
