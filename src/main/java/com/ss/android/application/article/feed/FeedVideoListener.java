/*
 * Playback callback for a feed card task: status 1 makes the task's fragment show or defer the
 * task's item, with null as the first argument. Progress, URL, playing and mute events are
 * ignored.
 */
package com.ss.android.application.article.feed;

import com.ss.android.application.article.video.PlaybackCallback;

class FeedVideoListener implements PlaybackCallback {
    final FeedCardTask task;

    FeedVideoListener(FeedCardTask feedCardTask) {
        task = feedCardTask;
    }

    @Override
    public void onStatus(int status) {
        if (status == 1) {
            task.fragment.showOrDeferArticle(null, task.item);
        }
    }

    @Override
    public void onProgress(long position, long duration) {

    }

    @Override
    public void onUrlPrepared(String url, long dispatchTime, long expirationDur, long prepareTime) {

    }

    @Override
    public void onPlayingChanged(final boolean isPlaying) {
    }

    @Override
    public void onMuteChanged(final boolean isMuted) {
    }
}
