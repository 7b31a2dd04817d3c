package com.ss.android.application.social.account.delegate.bind;

import android.content.Context;

import com.ss.android.application.social.account.component.AccountComponent;
import com.ss.android.application.social.account.component.AccountComponentProvider;
import com.ss.android.application.social.account.manager.AccountLoginService;
import com.ss.android.application.social.account.manager.SocialAccountManager;
import com.ss.android.utils.app.SingletonHolder;

/**
 * Single shared delegate for the profile-edit reports. Each call goes to whatever AccountLoginService get()
 * returns at that moment. The private constructor leaves getInstance as the only way to obtain it.
 */
public class AccountBindingDelegate extends AccountComponentProvider
    implements AccountLoginService {
  private AccountBindingDelegate() {
  }

  private static SingletonHolder<AccountBindingDelegate> instanceHolder =
      new SingletonHolder<AccountBindingDelegate>() {
        @Override protected AccountBindingDelegate createInstance() {
          return new AccountBindingDelegate();
        }
      };

  public static AccountBindingDelegate getInstance() {
    return instanceHolder.get();
  }

  /**
   * No-op fallback component: with no reporting service registered, the reports go nowhere.
   */
  @Override public AccountComponent createDefault() {
    return newNoopDelegate();
  }

  public AccountLoginService newNoopDelegate() {
    return new AccountLoginService() {
      @Override public void logSaveResult(Context context, String result, String response) {
      }

      @Override public void logUpdateResult(Context context, String result, String response) {
      }
    };
  }

  /**
   * Returns the service exposed by SocialAccountManager.getAppConfig(). This may differ from call
   * to call.
   */
  @Override public AccountComponent findExisting() {
    return getRealDelegate();
  }

  public AccountLoginService getRealDelegate() {
    return SocialAccountManager.getInstance().getAppConfig();
  }

  /**
   * The cast requires get() to yield an AccountLoginService, or a ClassCastException is thrown.
   */
  @Override public void logSaveResult(Context context, String result, String response) {
    ((AccountLoginService) get()).logSaveResult(context, result, response);
  }

  @Override public void logUpdateResult(Context context, String result, String response) {
    ((AccountLoginService) get()).logUpdateResult(context, result, response);
  }
}
