package com.ss.android.application.app.event;

/**
 * Posted when a feed starts a pull-to-refresh.
 */
public class PullToRefreshEvent {}
