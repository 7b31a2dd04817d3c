/*
 * Installable startup task that stores NativeProfileActivity in ActivityHolder's static field as
 * the profile screen class.
 */
package com.ss.android.application.app.nativeprofile.init;

import com.bytedance.i18n.business.framework.init.service.Installable;
import com.ss.android.application.app.nativeprofile.NativeProfileActivity;

public class ProfileActivityRegistrar implements Installable {
    @Override
    public void start() {
        ActivityHolder.activityClass = NativeProfileActivity.class;
    }
}
