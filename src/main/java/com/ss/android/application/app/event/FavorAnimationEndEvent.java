package com.ss.android.application.app.event;

/**
 * Posted when a feed card's favorite (save) animation has ended.
 */
public class FavorAnimationEndEvent {}
