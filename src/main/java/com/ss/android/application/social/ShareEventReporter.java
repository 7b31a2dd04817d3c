/*
 * Checks whether an activity result for request code 1001 reports a repeat-bind error, and
 * declares a listener type that adds nothing to AccountRefreshListener.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.Intent;

import com.ss.android.application.social.account.business.view.AccountRefreshListener;

public class ShareEventReporter {

  private static int sequence = 1;

  /**
   * True only when requestCode is 1001, resultCode is not RESULT_OK, data is non-null and its
   * repeat_bind_error extra is true; for example, RESULT_CANCELED with that extra set gives true.
   */
  public static boolean isRepeatBindError(int requestCode, int resultCode, Intent data) {

    if (requestCode != 1001) {
      return false;
    }

    if (resultCode == Activity.RESULT_OK) {
      // no error, RESULT_OK
      return false;
    }

    if (data == null) {
      // no error, data = null
      return false;
    }

    return data.getBooleanExtra("repeat_bind_error", false);
  }

  public interface SocialResultListener extends AccountRefreshListener {

  }
}
