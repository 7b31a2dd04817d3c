/*
 * Declares the share-launch contract that ShareManager forwards to. It has three launch entry
 * points, each adding parameters to the one before: first a state callback and result listener,
 * then a boolean flag. It also has a dispatchShare that takes a share type string, result and
 * channel-selection notifications, and three boolean checks on whether sharing may go ahead.
 */
package com.ss.android.application.article.share.channel;

import android.app.Activity;
import android.content.Intent;

import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareStateListener;

/**
 * Handler interface for share operations
 */
public interface ShareHandler {

  /**
   * The com.ss.android.application.article.share.ShareHandler parameter is written fully qualified
   * because its simple name clashes with this interface.
   */
  void launchShare(Intent exParamIntent,
      IShareSummary shareSummary,
      Activity activity,
      com.ss.android.application.article.share.ShareHandler shareHandler,
      String screenOrientation);

  void launchShareWithCallback(Intent exParamIntent,
      IShareSummary shareSummary,
      Activity activity,
      ShareStateListener callback,
      ShareResultListener resultListener,
      com.ss.android.application.article.share.ShareHandler shareHandler,
      String screenOrientation);

  void launchShareWithFlag(Intent exParamIntent,
      IShareSummary shareSummary,
      Activity activity,
      boolean shareXiguaStory,
      ShareStateListener callback,
      ShareResultListener resultListener,
      com.ss.android.application.article.share.ShareHandler shareHandler,
      String screenOrientation);

  void dispatchShare(ShareResultListener resultListener,
      Intent exParamIntent,
      String shareType,
      Activity activity,
      IShareSummary summary,
      com.ss.android.application.article.share.ShareHandler shareHandler,
      ShareStateListener callback,
      String screenOrientation);

  boolean canShare(IShareSummary summary);

  void notifyResult(int resultCode);

  boolean shouldIntercept(IShareSummary summary);

  void onChannelSelected(String shareType);

  boolean isShareEnabled();
}
