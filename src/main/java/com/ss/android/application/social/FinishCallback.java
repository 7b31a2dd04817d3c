/*
 * Declares a single no-argument onFinish hook that callers use to signal completion.
 */
package com.ss.android.application.social;

public interface FinishCallback{
    void onFinish();
}
