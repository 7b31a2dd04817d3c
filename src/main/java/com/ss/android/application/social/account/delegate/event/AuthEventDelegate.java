/*
 * Gives one shared AuthEventListener whose four report calls go to whatever component the
 * AccountComponentProvider base's get() returns, cast to AuthEventListener. This class supplies
 * the two candidates. findExisting offers SocialAccountManager's binding service, and
 * createDefault offers a listener whose methods do nothing. The single instance comes from a
 * SingletonHolder, and the private constructor leaves getInstance as the only way to obtain one.
 */
package com.ss.android.application.social.account.delegate.event;

import com.ss.android.application.social.account.component.AccountComponent;
import com.ss.android.application.social.account.component.AccountComponentProvider;
import com.ss.android.application.social.account.delegate.event.AuthEventModels.AuthFlowParams;
import com.ss.android.application.social.account.delegate.event.AuthEventModels.AuthIdentity;
import com.ss.android.application.social.account.delegate.event.AuthEventModels.AuthRequestEvent;
import com.ss.android.application.social.account.delegate.event.AuthEventModels.AuthResultEvent;
import com.ss.android.application.social.account.manager.SocialAccountManager;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.utils.app.SingletonHolder;

public class AuthEventDelegate extends AccountComponentProvider
    implements AuthEventListener {

  private AuthEventDelegate() {
  }

  /**
   * Every method body is empty, so any report sent to this listener is dropped without error.
   */
  public AuthEventListener newNoopDelegate() {
    return new AuthEventListener() {
      @Override public void reportUserEvent(AuthIdentity identity, EventParamHelper helper) {
      }

      @Override
      public void reportResultEvent(AuthResultEvent resultEvent, EventParamHelper helper,
          boolean success) {
      }

      @Override public void reportFlowEvent(AuthFlowParams flowParams, EventParamHelper helper) {
      }

      @Override
      public void reportRequestEvent(AuthRequestEvent requestEvent, EventParamHelper helper) {
      }
    };
  }

  /**
   * Read from SocialAccountManager each time it is asked for and never stored here.
   */
  public AuthEventListener getRealDelegate() {
    return SocialAccountManager.getInstance().getBindingService();
  }

  @Override public AccountComponent findExisting() {
    return getRealDelegate();
  }

  /**
   * createInstance is the only place the private constructor is called.
   */
  private static SingletonHolder<AuthEventDelegate> instanceHolder = new SingletonHolder<AuthEventDelegate>() {
    @Override protected AuthEventDelegate createInstance() {
      return new AuthEventDelegate();
    }
  };

  public static AuthEventDelegate getInstance() {
    return instanceHolder.get();
  }

  @Override public AccountComponent createDefault() {
    return newNoopDelegate();
  }

  @Override public void reportUserEvent(AuthIdentity identity, EventParamHelper helper) {
    ((AuthEventListener) get()).reportUserEvent(identity, helper);
  }

  /**
   * flag is passed on as the success argument of reportResultEvent.
   */
  @Override
  public void reportResultEvent(AuthResultEvent resultEvent, EventParamHelper helper, boolean flag) {
    ((AuthEventListener) get()).reportResultEvent(resultEvent, helper, flag);
  }

  @Override public void reportFlowEvent(AuthFlowParams flowParams, EventParamHelper helper) {
    ((AuthEventListener) get()).reportFlowEvent(flowParams, helper);
  }

  @Override public void reportRequestEvent(AuthRequestEvent requestEvent, EventParamHelper helper) {
    ((AuthEventListener) get()).reportRequestEvent(requestEvent, helper);
  }
}
