package com.ss.android.utils.app;

/**
 * A {@link Singleton} whose holders name the factory either {@code create} or
 * {@code createInstance}: one of the two must be overridden.
 */
public abstract class SingletonHolder<T> extends Singleton<T> {

    @Override
    protected T create() {
        return createInstance();
    }

    protected T createInstance() {
        throw new IllegalStateException(getClass().getName() + " overrides neither create nor createInstance");
    }
}
