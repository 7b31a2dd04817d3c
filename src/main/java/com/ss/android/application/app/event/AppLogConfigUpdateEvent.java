package com.ss.android.application.app.event;

/**
 * Posted when the AppLog config has been updated.
 */
public class AppLogConfigUpdateEvent {}
