/*
 * Initialization hooks that take a Context, optionally with a safe-mode flag, or a string map of
 * configuration.
 */
package com.bytedance.i18n.business.framework.legacy.service.lifecycle2;

import android.content.Context;

import java.util.Map;

public interface LifecycleHooks {

    void init(Context context);

    void initWithFlag(Context context, boolean isSafeMod);

    void configure(Map<String, String> config);

    /** The request builder's name for {@link #configure}. */
    default void onBuildParams(Map<String, String> params) {
        // Delegates straight to configure, so an implementation only has to override configure to
        // handle parameters passed under this name.
        configure(params);
    }
}
