/*
 * When started as an Installable, points the shared BottomTabRouter at BottomTabMainActivity for
 * tabs and DummyActivity for the secondary tab, and gives it a new BottomTabActivityHelper.
 */
package com.ss.android.application.app.mainpage.controller;

import com.bytedance.i18n.business.framework.init.service.Installable;
import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.app.mainpage.DummyActivity;

public class InitRegistrar implements Installable {
    @Override
    public void start() {
        BottomTabRouter.INSTANCE.setTabActivityClass(BottomTabMainActivity.class);
        BottomTabRouter.INSTANCE.setSecondaryTabActivityClass(DummyActivity.class);
        BottomTabRouter.INSTANCE.setTabHelper(new BottomTabActivityHelper());
    }
}
