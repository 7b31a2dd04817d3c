/*
 * Marker interface adding nothing to SlidingPaneLayout's PanelSlideListener, so implementers
 * receive only its panel slide callbacks.
 */
package com.ss.android.buzz.base;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

public interface SlidingPaneListener extends SlidingPaneLayout.PanelSlideListener {
}
