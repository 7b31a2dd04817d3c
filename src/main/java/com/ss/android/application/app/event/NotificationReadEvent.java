package com.ss.android.application.app.event;

/**
 * Posted when the notification list is requested, so the stored notification count is cleared.
 */
public class NotificationReadEvent {}
