package com.ss.android.application.app.mine.locale.init;

import com.bytedance.i18n.business.framework.init.service.Installable;
import com.ss.android.application.app.mine.locale.LocaleSettingActivity;
import com.ss.android.application.app.mine.router.SettingsRouteTable;

public class LocaleSettingInitializer implements Installable {
    // Registers the locale setting screen in the settings route table.
    @Override
    public void start() {
        // Running start() again just assigns the same class, so repeated installation has no
        // further effect.
        SettingsRouteTable.localeSettingActivityClass = LocaleSettingActivity.class;
    }
}
