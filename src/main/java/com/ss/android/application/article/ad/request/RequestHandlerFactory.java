/*
 * Builds ad request chains from a priority list of source numbers. A static table maps each number
 * to a handler class. createRequestHandler looks the class up, calls its static shouldHandle if it
 * has one, and builds it by reflection. createRequestQueue links the built handlers in list order
 * and returns the head, whose handleRequest starts the chain.
 */
package com.ss.android.application.article.ad.request;

import android.content.Context;

import com.ss.android.application.article.ad.callback.PreloadCallback;
import com.ss.android.utils.kit.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestHandlerFactory {

  private static final String TAG = RequestHandlerFactory.class.getSimpleName();

  /**
   * The keys are the numbers each class returns from getAdSource; a number not in this table
   * yields no handler.
   */
  private static Map<Integer, Class<? extends IAdRequestHandler>> sClsMap = new HashMap<>();

  static {
    sClsMap.put(102, FbAdRequestHandler.Low.class);
    sClsMap.put(101, FbAdRequestHandler.Balance.class);
    sClsMap.put(100, FbAdRequestHandler.High.class);
    sClsMap.put(202, GoogleAdRequestHandler.Low.class);
    sClsMap.put(201, GoogleAdRequestHandler.Balance.class);
    sClsMap.put(200, GoogleAdRequestHandler.High.class);
    sClsMap.put(402, YahooAdRequestHandler.Low.class);
    sClsMap.put(401, YahooAdRequestHandler.Balance.class);
    sClsMap.put(400, YahooAdRequestHandler.High.class);
    sClsMap.put(300, ApiAdRequestHandler.class);
    sClsMap.put(500, MopubAdRequestHandler.class);
  }

  public static IAdRequestHandler createRequestHandler(Context context,
      int source, String placementType, PreloadCallback callback) {
    IAdRequestHandler requestHandler = null;
    Class<? extends IAdRequestHandler> cls = sClsMap.get(source);
    if (cls == null) return requestHandler;
    try {
      // Only classes with a public static shouldHandle(Context), such as the Google handlers, get
      // this check; for the others getMethod throws, and the catch lets creation go on.
      Method m = cls.getMethod("shouldHandle", Context.class);
      // A null target works because the method is static.
      boolean b = (boolean) m.invoke(null, context);
      Logger.debug(TAG, "createRequestHandler, return b-->" + b + ", cls" + cls.toString());
      // A false answer leaves this source out of the chain.
      if (!b) return null;
    } catch (Exception e) {
      Logger.debug(TAG, e.toString());
    }

    try {
      // Each mapped class is built through its public (String, PreloadCallback) constructor.
      requestHandler = cls.getConstructor(new Class[]{String.class, PreloadCallback.class})
          .newInstance(placementType, callback);
    } catch (Exception e) {
    }
    Logger.debug(TAG, "createRequestHandler, handler-->" + requestHandler.toString());
    return requestHandler;
  }

  // Chains the handlers in list order, skipping sources that yield no handler.
  public static IAdRequestHandler createRequestQueue(Context context,
      List<Integer> priorityList, String placementType, PreloadCallback callback) {
    IAdRequestHandler header = null;
    IAdRequestHandler current = null;
    // Example: the list [200, 999, 300], with the WebView present, gives Google High linked to
    // API, because 999 has no class; Google High is returned as the head. Every handler shares the
    // same callback.
    for (int i = 0; i < priorityList.size(); i++) {
      IAdRequestHandler handler = createRequestHandler(context, priorityList.get(i), placementType,
          callback);
      if (handler == null) continue;
      if (header == null) header = handler;
      if (current != null) current.setNextHandler(handler);
      current = handler;
    }
    // This is null when the list is empty or no source yields a handler.
    return header;
  }
}
