package com.ss.android.application.social.account.client.base;

import com.ss.android.application.social.account.component.AccountComponent;
import com.ss.android.application.social.account.component.AccountComponentProvider;

/**
 * Base class for all account clients.
 *
 * @param <T> Type of component.
 */

public abstract class BaseAccountClient<T extends AccountComponent>
        extends AccountComponentProvider<T>
        implements ClientCallback {
}
