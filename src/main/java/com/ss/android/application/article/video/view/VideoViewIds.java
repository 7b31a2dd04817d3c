package com.ss.android.application.article.video.view;

import com.ss.android.article.mynews.br.R;

/**
 * Sorts the clicks of an ad's player view (AdRenderView on NativeRenderView): the ad's own views
 * laid over the video, and the playback controls.
 */
public final class VideoViewIds {
    private VideoViewIds() {
    }

    /** The ad's overlay: the skip label and the end layer with its action button. */
    public static boolean isOverlayId(int viewId) {
        return viewId == R.id.ad_video_skip || VideoAdViewIds.isDownloadButton(viewId)
                || VideoAdViewIds.isOtherClickArea(viewId);
    }

    /** The playback controls: play/pause, fullscreen and back, sound, retry and replay. */
    public static boolean isControlId(int viewId) {
        return viewId == R.id.pause_video || viewId == R.id.fullscreen_btn
                || viewId == R.id.video_back || viewId == R.id.video_fullscreen_back
                || viewId == R.id.ic_mute || viewId == R.id.sound_enable_wrapper
                || viewId == R.id.sound_enable || viewId == R.id.error_retry
                || viewId == R.id.complete_layout_replay || viewId == R.id.share_layout_replay;
    }
}
