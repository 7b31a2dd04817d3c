package com.ss.android.application.article.video.model;

/**
 * Posted on the EventBus when a video's comment request was made with wrong parameters; the home
 * page then has its visible detail page retry.
 */
public class VideoCommentParamErrorEvent {
}
