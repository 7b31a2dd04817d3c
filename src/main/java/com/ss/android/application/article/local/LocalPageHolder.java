/*
 * Static registry for the city pick activity class, the fragment class and a FragmentProvider,
 * filled by LocalPageRegistrar.start. The singleton's createFragment forwards to that provider and
 * returns null until one is registered.
 */
package com.ss.android.application.article.local;

import androidx.fragment.app.Fragment;

public class LocalPageHolder implements FragmentProvider {

    public static Class<?> cityPickClass;
    public static Class<?> fragmentClass;

    public static FragmentProvider provider;
    private LocalPageHolder() {
    }

    private static LocalPageHolder instance;

    public static LocalPageHolder getInstance() {
        if (instance == null) {
            instance = new LocalPageHolder();
        }
        return instance;
    }

    @Override
    public Fragment createFragment() {
        return provider != null ? provider.createFragment() : null;
    }
}
