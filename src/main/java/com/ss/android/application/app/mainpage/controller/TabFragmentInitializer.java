/*
 * When started, registers MainPageFragment as the bottom-tab fragment class and itself as the
 * router's fragment helper. onFragmentAttached casts every fragment it gets to MainPageFragment,
 * so any other fragment class throws ClassCastException there.
 */
package com.ss.android.application.app.mainpage.controller;

import androidx.fragment.app.Fragment;

import com.bytedance.i18n.business.framework.init.service.Installable;
import com.ss.android.application.app.mainpage.MainPageFragment;

public class TabFragmentInitializer implements Installable, TabFragmentListener {

    @Override
    public void start() {
        BottomTabFragmentRouter.INSTANCE.setFragmentClass(MainPageFragment.class);
        BottomTabFragmentRouter.INSTANCE.setFragmentHelper(this);
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {
        ((MainPageFragment) fragment).onAttachedToTab();
    }
}
