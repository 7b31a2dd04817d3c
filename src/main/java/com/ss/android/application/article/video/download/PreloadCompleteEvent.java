/*
 * Empty marker event that VideoCacheManager posts on EventBus after its partial-cache step.
 */
package com.ss.android.application.article.video.download;

public class PreloadCompleteEvent {

}
