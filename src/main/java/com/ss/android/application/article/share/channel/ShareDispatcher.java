/*
 * Single-method hook that sends a summary's share to a named package from an Activity, reporting
 * through a ShareResultListener.
 */
package com.ss.android.application.article.share.channel;

import android.app.Activity;
import android.content.Intent;

import com.ss.android.share.IShareSummary;

public interface ShareDispatcher {
  void dispatch(
      ShareResultListener resultListener,
      Intent exParamIntent,
      String pkg,
      Activity activity,
      IShareSummary summary);
}
