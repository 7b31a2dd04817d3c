/*
 * Resolves an account component by preferring one that findExisting returns; otherwise it creates
 * a default once through createDefault and caches it in instance.
 */
package com.ss.android.application.social.account.component;

import android.content.Context;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.utils.app.AppContext;

public abstract class AccountComponentProvider<T extends AccountComponent> {

    protected T instance;

    /**
     * findExisting is asked on every call, so an existing component is returned in preference to a
     * default that was cached earlier.
     */
    public T get() {
        T component = findExisting();
        if (component == null) {
            component = getOrCreate();
        }
        return component;
    }

    public T getComponent() {
        return get();
    }

    protected T getOrCreate() {
        if (instance == null) {
            instance = createDefault();
        }
        return instance;
    }

    public abstract T createDefault();

    public abstract T findExisting();

    public Context getAppContext() {
        return ServiceManager.getServiceOrNull(AppContext.class).getContext();
    }

}
