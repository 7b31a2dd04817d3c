package com.ss.android.application.app.event;

/**
 * Posted when a feed list starts a refresh.
 */
public class FeedRefreshStartEvent {}
