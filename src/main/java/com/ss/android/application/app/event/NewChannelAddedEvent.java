package com.ss.android.application.app.event;

/**
 * Posted when a channel that the user did not have before was added to the category list.
 */
public class NewChannelAddedEvent {}
