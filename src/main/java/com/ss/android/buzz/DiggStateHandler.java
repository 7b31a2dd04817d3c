/*
 * Declares the operations an implementer provides to switch, show, refresh and reset a digg
 * control and to report whether it is animating.
 */
package com.ss.android.buzz;

import com.ss.android.framework.hybird.JsBridge;

public interface DiggStateHandler {

    void setDigging(boolean digging);

    void setDiggVisible(boolean visible);

    boolean isDiggEnabled();

    void refresh();

    boolean isAnimating();

    void reset();

    JsBridge getHeartDrawable();
}
