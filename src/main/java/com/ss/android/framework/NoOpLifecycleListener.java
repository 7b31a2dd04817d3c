/*
 * LifecycleListener whose onStart and onStop callbacks both do nothing.
 */
package com.ss.android.framework;

public class NoOpLifecycleListener implements LifecycleListener {

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
