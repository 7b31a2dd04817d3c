package com.ss.android.application.social.account;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.account.flow.task.callback.SendCodeCallback;
import com.ss.android.application.social.account.business.model.callback.LoginCallback;
import com.ss.android.application.social.account.business.navigator.LoginNavigator;
import com.ss.android.application.social.account.business.view.WebAuthView;
import com.ss.android.application.social.account.client.base.ClientLoginHandler;

/**
 * AccountBase builds its default navigator from getContext.
 */
public interface AccountContextProvider extends LoginNavigator,WebAuthView,ClientLoginHandler {

  public Context getContext();

  boolean isPhoneEnabled();

  /** Drops the sign-in state that the client of platform holds. */
  void clearPlatformAuth(String platform);

  boolean isExtraPlatformEnabled();

  /** Whether this app offers signing in at all (the Me tab shows its sign-in entry only then). */
  boolean isLoginSupported();

  /**
   * Signs the account out through the account service; the callback hears onCancel when it is
   * done, onError with the service's code and message when it failed.
   */
  void logout(Context context, LoginCallback callback);

  /**
   * Asks the account service to send a login code by SMS to mobile (with the picture captcha the
   * user typed, if one was asked for); the callback hears whether it was sent.
   */
  void sendSmsCode(Context context, String mobile, String captcha, int type, int unbindExist,
                   SendCodeCallback callback);

  /**
   * Opens the login screen of the platform; the same as startLoginActivity.
   */
  default void startLogin(Context context, String platform, Bundle loginParam) {
    startLoginActivity(context, platform, loginParam);
  }

}
