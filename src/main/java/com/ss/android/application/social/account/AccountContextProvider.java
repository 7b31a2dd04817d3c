package com.ss.android.application.social.account;

import android.content.Context;

import com.ss.android.application.social.account.business.navigator.LoginNavigator;
import com.ss.android.application.social.account.business.view.WebAuthView;
import com.ss.android.application.social.account.client.base.ClientLoginHandler;

/**
 * AccountBase builds its default navigator from getContext.
 */
public interface AccountContextProvider extends LoginNavigator,WebAuthView,ClientLoginHandler {

  public Context getContext();

}
