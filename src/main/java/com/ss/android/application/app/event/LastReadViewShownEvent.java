package com.ss.android.application.app.event;

/**
 * Posted when the feed shows the last-read divider; the main page highlights the home tab icon.
 */
public class LastReadViewShownEvent {}
