/*
 * Playback listener for a feed card task that starts ad playback on the task's holder, when that
 * holder is an AdCardHolder, at the first progress report with a positive position.
 */
package com.ss.android.application.article.feed;

import com.ss.android.application.article.feed.holder.breaking.AdCardHolder;
import com.ss.android.application.article.video.control.VideoFullscreenController;

class VideoProgressListener extends VideoFullscreenController.EmptyPlaybackListener {
    final FeedCardTask task;
    boolean reported = false;

    VideoProgressListener(FeedCardTask feedCardTask) {
        task = feedCardTask;
    }

    @Override
    public void onProgress(long position, long duration) {
        // The flag makes this happen at most once per listener, and reports at position 0 do not
        // count.
        if (!reported && position > 0) {
            reported = true;
            if (task.holder instanceof AdCardHolder) {
                ((AdCardHolder) task.holder).startAdPlayback();
            }
        }
    }
}
