/*
 * Static slot holding the profile activity class, set during startup registration.
 */
package com.ss.android.application.app.nativeprofile.init;

public class ActivityHolder {
    public static Class<?> activityClass;
}
