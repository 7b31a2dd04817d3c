/*
 * Single-video variant of ArticleVideoManager that renders through a NativeRenderView built on the
 * application context, reports simple mode and restarts playback after each completion.
 */
package com.ss.android.application.article.video;

import android.content.Context;

import com.ss.android.application.article.video.control.VideoPlayerView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Single Video Player
 */
public class SimpleVideoPlayer extends ArticleVideoManager {
    @Override
    protected VideoPlayerView createRenderView(Context context) {
        return new NativeRenderView(context.getApplicationContext());
    }

    @Override
    protected boolean isSimpleMode() {
        return true;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // loop at end
        super.onCompletion(mp);
        // play runs after the base class has finished its own completion handling.
        play();
    }
}
