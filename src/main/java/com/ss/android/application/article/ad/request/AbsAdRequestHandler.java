/*
 * Base class for a chain of ad request handlers: each handler asks one ad loader for an ad for its
 * placement and gets the result back through its own RequestCallback methods. On success it
 * reports to the PreloadCallback and stops. On failure it reports, then starts the next handler,
 * so only the handler that succeeds or the last one to fail signals that the request is finished.
 */
package com.ss.android.application.article.ad.request;

import com.ss.android.application.article.ad.callback.PreloadCallback;
import com.ss.android.application.article.ad.request.IAdRequestHandler.RequestCallback;

public abstract class AbsAdRequestHandler implements IAdRequestHandler, RequestCallback {

  protected static final String TAG = AbsAdRequestHandler.class.getSimpleName();
  protected IAdRequestHandler mNextHandler;
  protected PreloadCallback mPreloadcallback;
  protected String mPlacementType;

  public AbsAdRequestHandler(String placementType, PreloadCallback callback) {
    mPlacementType = placementType;
    this.mPreloadcallback = callback;
  }

  @Override
  public void setNextHandler(IAdRequestHandler handler) {
    this.mNextHandler = handler;
  }

  @Override
  public void onHandleSuccess(String placementType) {
    if (mPreloadcallback != null) {
      // The first argument is the placement given at construction; the second is the one the
      // loader reported.
      mPreloadcallback.onRequestSuccess(mPlacementType, placementType, getAdSource());
      mPreloadcallback.onRequestFinished(mPlacementType);
      // Clearing the callback turns later reports from this handler into no-ops, so each handler
      // reports to the preload callback at most once.
      mPreloadcallback = null;
    }
  }

  @Override
  public void onHandleFailed(String placementType, String msg) {
    if (mPreloadcallback != null) {
      mPreloadcallback.onRequestFailed(mPlacementType, placementType, getAdSource(), msg);
      // Finished is sent here only when no handler follows; otherwise the next handler sends it
      // when it succeeds or is the last to fail.
      if (mNextHandler == null) mPreloadcallback.onRequestFinished(mPlacementType);
      mPreloadcallback = null;
    }
    if (mNextHandler != null) {
      mNextHandler.handleRequest();
      // Dropping the link means a repeated failure report from this handler cannot start the next
      // handler a second time.
      mNextHandler = null;
    }
  }

  public abstract int getAdSource();

  public abstract void handleRequest();
}
