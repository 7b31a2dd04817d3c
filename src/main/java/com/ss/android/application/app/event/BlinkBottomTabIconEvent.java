package com.ss.android.application.app.event;

/**
 * Posted when the favor animation has ended; the main page blinks the profile tab icon.
 */
public class BlinkBottomTabIconEvent {}
