/*
 * Contract for one link in an ad request chain: a handler is linked to its successor with
 * setNextHandler and started with handleRequest, while the nested RequestCallback receives the
 * loader's outcome. The constants are failure message texts.
 */
package com.ss.android.application.article.ad.request;

public interface IAdRequestHandler {

  String ERROR_MSG_CONFIG_INVALID = "Config Invalid";
  String ERROR_MSG_REQUEST_TIME_OUT = "Request Timeout";
  String ERROR_MSG_PLACEMENT_INVALID = "Placement Invalid";
  String ERROR_GMS_EXCEPTION = "GMS Exception";

  void setNextHandler(IAdRequestHandler requestHandler);

  void handleRequest();

  interface RequestCallback {

    void onHandleSuccess(String placementType);

    void onHandleFailed(String placementType, String msg);
  }
}
