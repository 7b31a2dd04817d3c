package com.ss.android.application.app.event;

/**
 * Posted when new channels were added; the home page shows the red dot of the channel editor.
 */
public class TopTabRedDotEvent {}
