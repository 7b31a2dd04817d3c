/*
 * Wraps OrientationEventListener so that enable and disable are serialized on the listener
 * instance. Two threads can therefore not register and unregister the sensor at the same time.
 */
package com.ss.android.application.article.video;

import android.content.Context;
import android.view.OrientationEventListener;

public abstract class BaseOrientationListener
extends OrientationEventListener {
    public BaseOrientationListener(Context context, int rate) {
        super(context, rate);
    }

    @Override
    public void disable() {
        synchronized (this) {
            super.disable();
            return;
        }
    }

    @Override
    public void enable() {
        synchronized (this) {
            super.enable();
            return;
        }
    }
}
