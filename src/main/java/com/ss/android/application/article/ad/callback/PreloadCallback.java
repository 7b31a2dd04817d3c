package com.ss.android.application.article.ad.callback;

/**
 * Told how a preload request of one placement goes along its chain of ad-source handlers: each
 * source's success or failure, then once that the request is finished.
 */
public interface PreloadCallback {

    void onRequestSuccess(String placementType, String handledPlacementType, int adSource);

    void onRequestFailed(String placementType, String handledPlacementType, int adSource, String msg);

    void onRequestFinished(String placementType);
}
