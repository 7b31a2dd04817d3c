/*
 * Holds two process-wide mutable boolean flags, both false until something assigns them.
 */
package com.ss.android.application.app.core;

public class AppFlags {
    public static boolean isFirstLaunch = false;
    public static boolean isReady;
}
