/*
 * Exposes one getter that returns a container ViewGroup.
 */
package com.ss.android.application.app.mainpage;

import android.view.ViewGroup;

public interface ViewGroupProvider {
    ViewGroup getContainerView();
}
