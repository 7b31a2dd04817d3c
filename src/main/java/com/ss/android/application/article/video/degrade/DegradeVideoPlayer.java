/*
 * Wraps another video controller so that the first load after init can be switched to a fallback
 * player when the video needs degrading. init and rebind cache the config and setEventContext
 * caches the host. The first loadVideo after init replaces the caller's filter with a
 * DegradeListener. When that listener's canPlay is called, it checks that the request still
 * matches the current activity, fragment and article, then either runs playDegraded or builds a
 * youtube-typed copy itself. Both routes release the current listener, get a controller from
 * VideoCenter, install it with setListener, and give it a rebuilt config and the copied article.
 * release clears the cached config, so later canPlay calls return false.
 */
package com.ss.android.application.article.video.degrade;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.video.DelegatingVideoPlayer;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.article.video.VideoConfig;
import com.ss.android.application.article.video.VideoModel;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.utils.kit.string.StringUtils;

public class DegradeVideoPlayer extends DelegatingVideoPlayer {

    //provide cached config
    VideoConfig playRequest;
    /**
     * The DegradeListener made by the most recent first load; canPlay compares itself to this
     * field, so a listener left over from an earlier load does nothing.
     */
    VideoFullscreenController.ControlFilter playListener;
    /**
     * Host kept from setEventContext and passed on to the fallback controller's setEventContext.
     */
    ArticleEventListener playerHost;

    /**
     * True once loadVideo has wrapped a listener since the last init; rebind does not reset it.
     */
    private boolean degradeStarted = false;

    public DegradeVideoPlayer(VideoFullscreenController delegate) {
        super(delegate);
    }

    @Override
    public void init(FragmentActivity activity, VideoConfig config) {
        super.init(activity, config);
        playRequest = config;
        // Reset here so that the next loadVideo wraps its filter again.
        degradeStarted = false;
    }

    @Override
    public void rebind(FragmentActivity activity, VideoConfig config) {
        super.rebind(activity, config);
        playRequest = config;
    }

    @Override
    public void setEventContext(ArticleEventListener playerHost, Article article) {
        super.setEventContext(playerHost, article);
        this.playerHost = playerHost;
    }

    @Override
    public boolean release(boolean record) {
        // Cleared before delegating, so a DegradeListener still held elsewhere returns false from
        // canPlay from now on.
        playRequest = null;
        playerHost = null;
        return super.release(record);
    }

    @Override
    public void loadVideo(Article article, int start, int end, boolean isPreload, VideoFullscreenController.ControlFilter listener) {
        // Only the first load per init is wrapped; for example, a second loadVideo after one init
        // goes to super with the caller's filter unchanged and can never degrade.
        if(degradeStarted) {
            super.loadVideo(article, start, end, isPreload, listener);
        } else {
            degradeStarted = true;
            playListener = new DegradeListener(article, start, end, isPreload, listener);
            super.loadVideo(article, start, end, isPreload, playListener);
        }
    }

    /**
     * Starts a fresh LogPbEvent, merges the parent tracker's params first and then the params
     * built from the article.
     */
    StatisticParams buildEventParams(StatisticParams parent, Article article) {
        AppEvents.LogPbEvent params = new AppEvents.LogPbEvent();
        params.combineEvent(parent);
        params.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(article));
        return params;
    }

    protected void playDegraded(Article article, boolean isPreload, FragmentActivity activity, VideoConfig config, int start, int end, VideoFullscreenController.ControlFilter listener) {
        // Without degrade data nothing happens: the current listener is not released and no other
        // player starts.
        if (article.mVideo.degrade == null) {
            return;
        }

        int degradeType = article.mVideo.degrade.mDegradeType;

        // Every change below is made on this new Article, built from the original's ids and filled
        // by copyFrom.
        Article degraded = new Article(article.mGroupId, article.mItemId, article.mAggrType);
        degraded.copyFrom(article);

        String newKey = null;

        VideoFullscreenController newPlayer = null;

        // Runs before the type is checked, so it happens for any degrade type, including one the
        // switch does not handle.
        getListener().release(true);

        switch (degradeType) {
            case 1:
                // Type 1 needs a non-empty degrade vid; the key becomes the original type plus a
                // suffix (type "t" gives "t_degrade_encrypt"), the copy takes the degrade vid, and
                // player 2 is fetched.
                if(!StringUtils.isEmpty(article.mVideo.degrade.mVid)) {
                    newKey = article.mVideo.type + "_degrade_encrypt";
                    degraded.mVideo.setType("native_encrypt");
                    degraded.mVideo.id = article.mVideo.degrade.mVid;
                    newPlayer = VideoCenter.getInstance().getPlayer(2);
                }
                break;
            case 2:
                // Type 2 also needs the vid; player 0 is used when VideoCenter.canPlay(activity)
                // is true, player 4 otherwise.
                if (!StringUtils.isEmpty(article.mVideo.degrade.mVid)) {
                    newKey = article.mVideo.type + "_degrade_youtubeSDK";
                    degraded.mVideo.setType("youtube");
                    degraded.mVideo.id = article.mVideo.degrade.mVid;
                    //degrade to youtube SDK
                    if (VideoCenter.getInstance().canPlay(activity)) {
                        newPlayer = VideoCenter.getInstance().getPlayer(0);
                    } else {
                        newPlayer = VideoCenter.getInstance().getPlayer(4);
                    }
                }
                break;
        }

        // Any other type or an empty vid leaves newKey null, so nothing is started.
        if(!StringUtils.isEmpty(newKey) && newPlayer != null) {

            VideoFullscreenController delegate;
            // Unwraps one level of DelegatingVideoPlayer, so the inner controller is installed and
            // driven rather than the wrapper.
            if(newPlayer instanceof DelegatingVideoPlayer) {
                delegate = ((DelegatingVideoPlayer)newPlayer).getDelegate();
            } else {
                delegate = newPlayer;
            }

            // Marks the new controller's stats with video_play_degraded = 1 when it has a helper.
            if(delegate.getEventParamHelper() != null) {
                delegate.getEventParamHelper().put("video_play_degraded", 1);
            }
            // Installed in the same slot that getListener() released above.
            setListener(delegate);

            // The cached config is copied through its builder; only the metadata (new key, the
            // copy's site, "video") and the event tracker change.
            VideoConfig.Builder videoBuilder = config.toBuilder();
            videoBuilder.setMetadata(newKey, degraded.mVideo.site, "video").setEventTracker(buildEventParams(config.eventTracker, degraded));

            // The order is init, then event context, then load. The caller's own filter is passed,
            // not a new DegradeListener, so the fallback is not degraded again.
            delegate.init(activity, videoBuilder.build());
            delegate.setEventContext(playerHost, degraded);
            delegate.loadVideo(degraded, start, end, isPreload, listener);
        }
    }

    @Override
    public EventParamHelper getEventParamHelper() {
        return super.getEventParamHelper();
    }

    @Override
    public void resetState() {
        getDelegate().resetState();
    }

    //---------------------Internal --------------------------------------------------//

    private class DegradeListener implements VideoFullscreenController.ControlFilter {

        /**
         * The caller's original filter, handed to the fallback controller's loadVideo.
         */
        private final VideoFullscreenController.ControlFilter delegate;
        private final boolean isPreload;
        private final Article article;
        private final int startPosition;
        private final int endPosition;

        /**
         * Captures the first load's article, range and preload flag so the fallback starts with
         * the same values.
         */
        public DegradeListener(Article current, int startPosition, int endPosition, boolean isPreload, VideoFullscreenController.ControlFilter listener) {
            article = current;
            this.startPosition = startPosition;
            this.endPosition = endPosition;
            this.isPreload = isPreload;
            delegate = listener;
        }

        @Override
        public boolean canPlay(VideoModel requestVideo) {
            boolean canPlay = false;
            FragmentActivity activity = getActivity();
            // A null config means release has run since this listener was made.
            if(playRequest == null){
                return false;
            }
            Fragment fragment = playRequest.fragment;

            //ignore requests that no longer match the current activity, fragment or article
            if(activity == null || fragment == null || article == null || article.mVideo != requestVideo || article != getArticle() || playListener != this) {
                // Returns false. The requested video must be the same object as the captured
                // article's mVideo (identity, not equals), and this listener must still be the
                // latest playListener.
                return canPlay;
            }
            // Delegates to playDegraded with the cached config and the caller's filter; it returns
            // true even if playDegraded finds no degrade data and starts nothing.
            if(article.mVideo.isLeech()) {
                playDegraded(article, isPreload, activity, playRequest, startPosition, endPosition, delegate);
                canPlay = true;
            } else if (article.mVideo.isYoutubeLeech()) {
                Article degraded = new Article(article.mGroupId, article.mItemId, article.mAggrType);
                degraded.copyFrom(article);

                boolean available = VideoCenter.getInstance().canPlay(activity);
                VideoFullscreenController newPlayer;
                String newKey = null;

                // The current player is released before a new one is chosen.
                getListener().release(true);

                // Player 0 with suffix _degrade_youtubeSDK and type youtube when VideoCenter
                // allows; otherwise player 4 with _degrade_youtubePS and type youtube_ps.
                if (available) {
                    newPlayer = VideoCenter.getInstance().getPlayer(0);
                    newKey = article.mVideo.type + "_degrade_youtubeSDK";
                    degraded.mVideo.setType("youtube");
                } else {
                    newPlayer = VideoCenter.getInstance().getPlayer(4);
                    newKey = article.mVideo.type + "_degrade_youtubePS";
                    degraded.mVideo.setType("youtube_ps");
                }

                VideoFullscreenController delegate;
                if (newPlayer instanceof DelegatingVideoPlayer) {
                    delegate = ((DelegatingVideoPlayer) newPlayer).getDelegate();
                } else {
                    delegate = newPlayer;
                }

                if (delegate.getEventParamHelper() != null) {
                    delegate.getEventParamHelper().put("video_play_degraded", 1);
                }

                setListener(delegate);

                VideoConfig.Builder videoBuilder = playRequest.toBuilder();
                videoBuilder.setMetadata(newKey, degraded.mVideo.site, "video").setEventTracker(buildEventParams(playRequest.eventTracker, degraded));

                delegate.init(activity, videoBuilder.build());
                delegate.setEventContext(playerHost, degraded);
                // The outer field is named explicitly because the local variable delegate shadows
                // it here.
                delegate.loadVideo(degraded, startPosition, endPosition, isPreload, DegradeListener.this.delegate);
                canPlay = true;
            }
            // False when the video is neither kind checked above.
            return canPlay;
        }
    }

}
