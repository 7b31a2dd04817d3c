/*
 * Implements LifecycleCallback with every method empty: no preferences are read, no account data
 * is refreshed and the map passed to startWithParams is left as given.
 */
package com.ss.android.framework.migration.account;

import android.content.Context;

import com.bytedance.i18n.business.framework.legacy.service.lifecycle2.LifecycleCallback;

import java.util.Map;

@SuppressWarnings("unused")
public class NoOpAccountMigration implements LifecycleCallback {

    @Override
    public void start() {
    }

    @Override
    public void startWith(Context context) {
        /**
         * do nothing
         */
    }

    @Override
    public void startWithParams(Map<String, String> params) {
    }
}
