/*
 * Plays GIF articles on top of ArticleVideoManager, always looping, and feeds a GifStatsTracker
 * with playback events. loadVideo prepares the render view, reports a cache hit or miss to the
 * tracker, and then gets a playable URL from the preload record, an async resolver for encrypted
 * GIFs, or the article's source URL, handing it to onUrlResolved. Player callbacks update
 * playState and forward first-frame, stall and playing signals to the tracker. onCompletion counts
 * loops, and the count reaches the tracker on release through setPlayTimes and on pause through
 * setLoopingCount.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.article.video.control.VideoPlayerControls;
import com.ss.android.application.article.video.control.VideoPlayerView;
import com.ss.android.application.article.video.download.VideoDownloadInfo;
import com.ss.android.application.article.video.download.VideoPreloadManager;
import com.ss.android.application.article.video.resolver.VideoUrlResolver;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import rx.Subscriber;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class GifVideoManager extends ArticleVideoManager {

    protected static String TAG3 = "GifVideoManager";

    private ImageView backgroundImage;

    /**
     * The pending resolver subscriber for an encrypted GIF. release unsubscribes it, so a late
     * onNext or onError no longer calls onUrlResolved.
     */
    private Subscriber<String> subscription;

    /**
     * Loops counted by onCompletion since the last release, which hands the count to the tracker
     * and zeroes it.
     */
    private int playTimes = 0;

    @Override
    protected VideoPlayerView createRenderView(Context context) {
        // The application context is used instead of the one passed in, so the view does not
        // reference an activity.
        return new GifRenderView(context.getApplicationContext());
    }

    @Override
    public void loadVideo(final Article article, int width, int height, boolean autoPlay, VideoFullscreenController.ControlFilter controlFilter) {
        // This state is set before the checks below, so an early return still leaves playState,
        // the size and the listener updated.
        playState = 1;
        renderWidth = width;
        renderHeight = height;

        this.article = article;
        setListener(this);
        renderView.setKeepScreenOn(true);

        Activity context = null;
        if (activityRef != null) {
            context = activityRef.get();
        }

        // With the activity gone, nothing is shown or reported and no URL is resolved.
        if (context == null) {
            Logger.error(TAG3, "activity is null when loadView");
            return;
        }

        if (StringUtils.isEmpty(article.mSrcUrl)) {
            return;
        }

        renderView.setTitle(article.mTitle);

        renderView.setCoverImage(ImageInfo.getUrlFromImageInfo(article.mLargeImage, false), null);

        // Message 3 is removed in onPrepared or onInfo once the first frame arrives, so it fires
        // only if loading takes longer than 500 ms.
        handler.sendEmptyMessageDelayed(3, 500);
        ViewUtils.setVisibility(placeholderView, View.GONE);
        bindLayout(normalContainer);
        VideoDownloadInfo info = VideoPreloadManager.getInstance().getRecord(article.getVideoUrl());
        String url = null;
        if (info != null) {
            url = info.url;
        }
        // A cached load needs a preload record, keyed by the article's video URL, whose stored URL
        // passes isValidUrl.
        boolean isCached = ActivityUtils.isValidUrl(url);

        // The tracker receives the article and autoplay mode before onVideoStarted, so the start
        // event's shared fields use them.
        if (videoStats instanceof GifStatsTracker) {
            ((GifStatsTracker)videoStats).setArticle(article);
            // For a displayMode outside 1, 3, 4 and 5, setAutoPlay is not called, so the tracker
            // keeps its earlier autoplay values.
            if (autoPlay) {
                if (displayMode == 1) {
                    videoStats.setAutoPlay(true, "celldisplay");
                } else if (displayMode == 3) {
                    videoStats.setAutoPlay(true, "autonext");
                } else if (displayMode == 4) {
                    videoStats.setAutoPlay(true, "natantcelldisplay");
                } else if (displayMode == 5) {
                    videoStats.setAutoPlay(true, "natantautonexty");
                }

            } else {
                videoStats.setAutoPlay(false, null);
            }

            // This also stamps the ready time that the tracker's later onLoadFinished needs.
            videoStats.onVideoStarted(isCached ? "hit" : "miss");
        }

        if (isCached) {
            onUrlResolved(article, url, article.getVideoUrl(), null, null);
        } else {
            // Encrypted GIFs need an async lookup, while plain ones use mSrcUrl directly.
            if (article.mVideo.isGifEncrypt()) {
                subscription = new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the error view is shown and onUrlResolved receives the
                        // throwable with no URL.
                        if (renderView != null) {
                            renderView.setErrorVisible(true);
                        }
                        onUrlResolved(article, null, null, null, e);
                    }

                    @Override
                    public void onNext(String realUrl) {
                        // Only a valid resolved URL is stored, so the next load of this article
                        // can take the cached path.
                        if (ActivityUtils.isValidUrl(realUrl)) {
                            VideoPreloadManager.getInstance().updateVideoUrl(article.getVideoUrl(), realUrl);
                        }
                        onUrlResolved(article, realUrl, article.getVideoUrl(), null, null);
                    }
                };
                VideoUrlResolver.getInstance().resolve(article)
                    .subscribe(subscription);
            } else {
                // Records the source URL under the video URL key; if it passes isValidUrl, the
                // next loadVideo treats it as cached.
                VideoPreloadManager.getInstance().updateVideoUrl(article.getVideoUrl(), article.mSrcUrl);
                onUrlResolved(article, article.mSrcUrl, article.getVideoUrl(), null, null);
            }

        }
    }

    @Override
    public void rebind(FragmentActivity context, VideoConfig videoConfig) {
        rebindView(context, videoConfig);
    }

    @Override
    public void loadAdVideo(AdSource article, boolean isSearchMode, boolean shouldAutoPlay, int width, int height) {
        // Ad videos are refused outright.
        throw new IllegalArgumentException("don't support ad video");
    }

    @Override
    public void play() {
        if (isPlayable()) {
            // After onPrepared sets playState to 3, play resumes instead of starting.
            if (playState == 3) {
                resume();
            } else {
                start();
            }
        }
    }

    @Override
    public void onPlayerReset(IMediaPlayer mp) {
        if (isPlayable()) {
            if (videoStats != null) {
                // Opens both of the tracker's play intervals.
                videoStats.onPlaying();
            }
            playState = 4;
            if (renderView != null && !renderView.getScreenOn()) {
                renderView.setKeepScreenOn(true);
            }
        }
    }

    @Override
    public void onPrepared(final IMediaPlayer iMediaPlayer) {
        playState = 3;

        // play is called before first-frame handling, so playback begins whether or not stats
        // exist.
        play();

        if (!useNativeRender) {
            // preparedNotified limits the load report to once per load, whether it comes from here
            // or from onInfo with native rendering.
            if (!preparedNotified) {
                if (videoStats != null) {
                    videoStats.setDuration(getVideoDuration());
                    preparedNotified = true;
                    videoStats.onLoadFinished();
                    playState = 5;
                }
            }
            if (renderView != null) {
                handler.removeMessages(3);
                renderView.setLoadingVisible(false);
                ((NativeRenderView) renderView).onFirstFrame();
                renderView.setProgressVisible(true);
                renderView.setIMediaPlayer(iMediaPlayer);
            }
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // With native rendering the first frame is reported here instead of in onPrepared.
        if (useNativeRender && what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && !preparedNotified) {
            if (videoStats != null) {
                videoStats.setDuration(getVideoDuration());
                preparedNotified = true;
                videoStats.onLoadFinished();
                playState = 5;
            }
            if (renderView != null) {
                handler.removeMessages(3);
                renderView.setLoadingVisible(false);
                ((NativeRenderView) renderView).onFirstFrame();
                renderView.setProgressVisible(true);
                renderView.setIMediaPlayer(mp);
            }
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (renderView != null) {
                renderView.setLoadingVisible(true);
            }
            if (videoStats != null) {
                // Position in whole seconds, so 7300 ms becomes 7. userSeeked is cleared
                // afterwards, so only the first stall after a seek counts as caused by it.
                videoStats.onStallStart((int) (getCurrentPosition() / 1000L), userSeeked ? 1 : 0, -1);
            }
            if (userSeeked) {
                userSeeked = false;
            }
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (renderView != null) {
                renderView.setLoadingVisible(false);
            }
            if (videoStats != null) {
                // Buffering end is always reported with result 0, which the tracker labels Ready.
                videoStats.onStallEnd(0);
            }
        }
        return false;
    }

    @Override
    protected VideoPlayerControls createStats(String playerKey, String playerType) {
        Activity context = null;
        if (activityRef != null) {
            context = activityRef.get();
        }
        // Returns null when the activity is gone, so every videoStats use here is null-checked.
        return context == null ? null : new GifStatsTracker(context);
    }

    @Override
    public boolean release(boolean release) {
        ViewUtils.setVisibility(backgroundImage, View.VISIBLE);
        if (renderView instanceof GifRenderView) {
            ((GifRenderView) renderView).setBackgroundImageVisibility(View.VISIBLE);
            if (backgroundImage != null) {
                backgroundImage.setVisibility(View.VISIBLE);
            }
        }

        // The loop count reaches the tracker before super.release runs.
        if (videoStats instanceof GifStatsTracker) {
            ((GifStatsTracker)videoStats).setPlayTimes(playTimes);
        }
        playTimes = 0;

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        return super.release(release);
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {

    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        Logger.debug(TAG3, "GIFVideoManager onCompletion");
        // When playState is -1, fullscreen is left; otherwise one loop is counted in both
        // replayCount and playTimes, and playState ends at 4.
        if (playState == -1) {
            setFullScreen(false);
        } else {
            playState = 7;
            replayCount++;
            playTimes++;
            playState = 4;
        }
    }

    @Override
    public void onResume(Context context) {
        Logger.debug(TAG3, "GIFVideoManager onActivityResume");
        super.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        Logger.debug(TAG3, "GIFVideoManager onActivityPause");
        // The percentage is read before pause so that the slice event gets the position at the
        // moment of leaving.
        int currentProgress = getPlayPercent();

        // When playState is 1 or 2 the manager is released instead of paused, so no slice event is
        // sent from here.
        if (playState != 1 && playState != 2) {
            isPaused = true;
            pause();
            if (videoStats != null) {
                // This overwrites the tracker's play count with replayCount; a later release sets
                // it again through setPlayTimes.
                videoStats.setLoopingCount(replayCount);
                replayCount = 0;
                videoStats.onPlayFinished(currentProgress);
            }
        } else {
            release(true);
        }
    }

    @Override
    public void setPlaybackCallback(PlaybackCallback config) {

    }

    @Override
    public EventParamHelper getEventParamHelper() {
        return statistic;
    }

    @Override
    public boolean isLooping() {
        // Always true, since GIFs are played as loops.
        return true;
    }

    @Override
    public String getTag() {
        return "gif";
    }
}
