package com.ss.android.application.social.account;

import android.content.Context;
import android.os.Bundle;

import com.ss.android.application.social.account.business.navigator.LoginNavigator;
import com.ss.android.application.social.account.business.view.WebAuthView;
import com.ss.android.application.social.account.client.base.ClientLoginHandler;

/**
 * AccountBase builds its default navigator from getContext.
 */
public interface AccountContextProvider extends LoginNavigator,WebAuthView,ClientLoginHandler {

  public Context getContext();

  boolean isPhoneEnabled();

  boolean isExtraPlatformEnabled();

  /**
   * Opens the login screen of the platform; the same as startLoginActivity.
   */
  default void startLogin(Context context, String platform, Bundle loginParam) {
    startLoginActivity(context, platform, loginParam);
  }

}
