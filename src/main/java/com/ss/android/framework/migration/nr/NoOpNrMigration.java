/*
 * Implements LifecycleHooks with all three methods empty, so configure leaves the map unchanged
 * and neither init variant does any work, whatever context or flag is passed.
 */
package com.ss.android.framework.migration.nr;

import android.content.Context;

import com.bytedance.i18n.business.framework.legacy.service.lifecycle2.LifecycleHooks;

import java.util.Map;

public class NoOpNrMigration implements LifecycleHooks {
    @Override
    public void init(Context context) {

    }

    @Override
    public void initWithFlag(Context context, boolean isMainThread) {

    }

    @Override
    public void configure(Map<String, String> params) {

    }
}
