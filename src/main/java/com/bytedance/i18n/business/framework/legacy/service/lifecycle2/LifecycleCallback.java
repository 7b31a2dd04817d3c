package com.bytedance.i18n.business.framework.legacy.service.lifecycle2;

import android.content.Context;

import java.util.Map;

/**
 * Three alternative start entry points: no argument, a Context, or string parameters.
 */
public interface LifecycleCallback {

    void start();

    /**
     * @param context   The context
     */
    void startWith(Context context);

    /**
     * @param params    The parameters
     */
    void startWithParams(Map<String, String> params);

    /** The request builder's name for {@link #startWithParams}. */
    default void onBuildParams(Map<String, String> params) {
        startWithParams(params);
    }
}
