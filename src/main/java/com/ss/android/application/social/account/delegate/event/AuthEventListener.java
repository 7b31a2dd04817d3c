/*
 * Declares the four sign-in and binding analytics reports: the user's identity, a result with its
 * success flag, the whole flow, and a single request. Each is written through an EventParamHelper.
 * Extending AccountComponent lets it be supplied as a component, as AuthEventDelegate does.
 */
package com.ss.android.application.social.account.delegate.event;

import com.ss.android.application.social.account.component.AccountComponent;
import com.ss.android.application.social.account.delegate.event.AuthEventModels.AuthFlowParams;
import com.ss.android.application.social.account.delegate.event.AuthEventModels.AuthIdentity;
import com.ss.android.application.social.account.delegate.event.AuthEventModels.AuthRequestEvent;
import com.ss.android.application.social.account.delegate.event.AuthEventModels.AuthResultEvent;
import com.ss.android.framework.statistic.helper.EventParamHelper;

public interface AuthEventListener extends AccountComponent{
    void reportUserEvent(AuthIdentity authIdentity, EventParamHelper helper);

    void reportResultEvent(AuthResultEvent authResultEvent, EventParamHelper helper, boolean isSuccess);

    void reportFlowEvent(AuthFlowParams authFlowParams, EventParamHelper helper);

    void reportRequestEvent(AuthRequestEvent requestEvent, EventParamHelper helper);
}
