package com.ss.android.application.article.video.event;

/**
 * EventBus event posted when the comment-on-comment stream (the comment detail pane over a video)
 * closes. It carries nothing.
 */
public class COCStreamCloseEvent {
}
