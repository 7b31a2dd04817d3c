package com.ss.android.application.app.mainpage;

/**
 * Posted when the user has read the feedback replies; the main page hides their red dot.
 */
public class FeedbackReadEvent {}
