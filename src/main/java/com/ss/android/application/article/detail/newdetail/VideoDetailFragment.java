/*
 * Shows one video article as a page with a player, an info block and a toolbar, and keeps the
 * article's counts and states in step with app-wide events. onCreateView fills the base class's
 * view fields. onActivityCreated then reads the page's arguments, sizes the player area, binds the
 * info block and picks a player from the video's flags. It also schedules playback and registers
 * for events. Each event handler runs on the main thread, changes a field of the shared article
 * and calls onArticleChanged to rebind the toolbar and notify the host. onDestroyView undoes the
 * registration and releases the player.
 */
package com.ss.android.application.article.detail.newdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.event.VisibleState;
import com.ss.android.application.app.nativeprofile.data.ProfileFlags;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.detail.ArticleUpdateListener;
import com.ss.android.application.article.detail.DetailStateHolder;
import com.ss.android.application.article.detail.DetailToolbarView;
import com.ss.android.application.article.detail.DigEvent;
import com.ss.android.application.article.detail.FavorEvent;
import com.ss.android.application.article.detail.VideoDetailHolder;
import com.ss.android.application.article.detail.newdetail.comment.CommentModelImpl;
import com.ss.android.application.article.detail.newdetail.livevideo.BaseLiveVideoDetailFragment;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.article.video.control.PlaybackController;
import com.ss.android.application.article.video.VideoConfig;
import com.ss.android.application.article.video.VideoModel;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.commentbusiness.CommentAddedEvent;
import com.ss.android.application.commentbusiness.CommentListUpdateEvent;
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The detail page of a video article: the player on top at the video's own height, the title,
 * description and keywords below it, and the page's bottom bar. The player is picked by the
 * video's source (YouTube, the native player, GIF, Dailymotion) and goes fullscreen through the
 * base's fullscreen listener.
 */
public class VideoDetailFragment extends BaseLiveVideoDetailFragment {
    /** Whether the video starts playing as soon as the page has its article. */
    private boolean autoPlay = true;
    /**
     * Created in onActivityCreated only after the arguments are read, so it stays null on the
     * error path and onShareClick checks for that.
     */
    private ArticleShareHelper2 shareHelper;

    /**
     * A page for the host's article at the given position. The host replaces the arguments with
     * the intent's extras, so the position and play mode are kept in fields.
     */
    public static VideoDetailFragment newInstance(int itemPosition, boolean autoPlay) {
        // When the framework recreates the fragment it runs the no-argument constructor, so these
        // fields take their defaults again: position unset, autoPlay true.
        VideoDetailFragment fragment = new VideoDetailFragment();
        fragment.itemPosition = itemPosition;
        fragment.autoPlay = autoPlay;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onActivityCreated and the event handlers use the base-class fields set here
        // (contentView, detailLayout, videoContainer, fullscreenContainer, toolbarView) without
        // null checks.
        contentView = inflater.inflate(R.layout.video_detail_fragment, container, false);
        detailLayout = new DetailStateHolder();
        detailLayout.motionLayout = contentView.findViewById(R.id.video_detail_player_layout);
        detailLayout.detailHolder = new VideoDetailHolder(getContext(),
                contentView.findViewById(R.id.video_detail_info), this);
        videoContainer = contentView.findViewById(R.id.video_detail_content);
        fullscreenContainer = contentView.findViewById(R.id.video_detail_fullscreen_container);
        toolbarView = contentView.findViewById(R.id.video_detail_toolbar);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        appData = AppData.getInstance();
        // On false the host gets onDetailError and nothing below runs. There is then no share
        // helper, no player and no bus registration, and the null checks elsewhere cover this
        // state.
        if (!initFromArguments()) {
            ArticleUpdateListener host = getDetailHost();
            if (host != null) {
                host.onDetailError();
            }
            return;
        }
        shareHelper = new ArticleShareHelper2((AbsActivity) getActivity(), paramHelper, 200);
        shareHelper.setEventHost(this);
        shareHelper.setDetailRef(this);
        // The player area is given maxVideoHeight before any player exists, and startPlayback
        // passes the same height to loadVideo, so the inline video and its container agree.
        updateVideoHeight(article);
        ViewUtils.setLayoutSize(detailLayout.motionLayout, -3, maxVideoHeight);
        detailLayout.detailHolder.bindArticle(article);
        videoController = selectController(article.mVideo);
        if (autoPlay && videoController != null) {
            // Posting to the view's queue defers playback until the current main-thread work,
            // including the resize above, is done. The activity may finish in between, so
            // startPlayback checks again.
            detailLayout.motionLayout.post(this::startPlayback);
        }
        ArticleUpdateListener host = getDetailHost();
        if (host != null) {
            host.onDismissLoadingView();
        }
        // EventBus refuses a second registration of the same subscriber, so the check lets this
        // method run more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** The player for the video's source; null for a source no player plays. */
    private VideoFullscreenController selectController(VideoModel video) {
        if (video == null) {
            return null;
        }
        // The checks run in order and the first match wins, so a video flagged both as YouTube and
        // native gets the YouTube choice. A YouTube video that cannot be played here gets the same
        // index as isYoutubePs, 4. A video with none of these flags gets null, which means no
        // autoplay and isVideoPlaying returns false.
        PlaybackController players = ServiceManager.getService(PlayerProvider.class).createPlayer();
        if (ArticleExtensionsKt.isYouTubeVideo(video)) {
            return players.selectItem(players.canPlay(getContext()) ? 0 : 4);
        } else if (video.isYoutubePs()) {
            return players.selectItem(4);
        } else if (video.isGif() || video.isGifEncrypt()) {
            return players.selectItem(3);
        } else if (video.isDailymotion()) {
            return players.selectItem(7);
        } else if (video.isFacebook() || video.isYoutubeLeech() || video.isNative() || video.isNativeEncrypt()
                || video.isLeech()) {
            return players.selectItem(2);
        }
        return null;
    }

    private void startPlayback() {
        // Runs from the posted callback, so the page may have lost its player or activity since it
        // was scheduled.
        if (videoController == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        VideoConfig config = new VideoConfig.Builder()
                .setContainer(detailLayout.motionLayout)
                .setParentContainer(fullscreenContainer)
                .setMetadata(article.mVideo.type, article.mVideo.site, "video")
                .setLandscape(article.mVideo.landscapeEnable)
                .setPlayerController(videoPlayerListener)
                .setAdView(adVideoCallback)
                .setFragment(this)
                .setAutoPlay(autoPlay)
                .build();
        videoController.init(getActivity(), config);
        videoController.setEventContext(this, article);
        // The inline player is sized as the screen width by maxVideoHeight, and the same autoPlay
        // flag is passed that was used to schedule this call.
        videoController.loadVideo(article, ViewUtils.getScreenWidth(getContext()), maxVideoHeight, autoPlay, null);
    }

    /** True while the player plays this page's video (inline or fullscreen). */
    public boolean isVideoPlaying() {
        return videoController != null && videoController.isPlaying();
    }

    /**
     * Back while the video plays: the player takes it first (leaving fullscreen); otherwise the
     * player stops and the page closes, going back as the base's back navigation says.
     */
    public void onBackPressedInPlayer() {
        // A fullscreen player that consumes back only leaves fullscreen and the page stays. In
        // every other case the player is released before navigating, so no audio outlives the
        // page.
        if (videoController != null && videoController.isFullScreen() && videoController.onBackPressed()) {
            return;
        }
        if (videoController != null) {
            videoController.release(true);
        }
        // handleBackNavigation returns true when the base class handled the back step itself.
        // Otherwise the activity is finished.
        if (!handleBackNavigation() && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onShareClick() {
        if (shareHelper != null && article != null) {
            shareHelper.showShareDialog(article, EventUtils.ShareButtonIds.toolBarButton);
        }
    }

    @Override
    public CommentBusinessModel getCommentContext() {
        // Without an article the context uses group id 0.
        return new CommentModelImpl(article != null ? article.mGroupId : 0L);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoController != null) {
            videoController.onResume(getContext());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a playing video is paused, while onResume always reaches the player, which decides
        // whether to continue.
        if (videoController != null && videoController.isPlaying()) {
            videoController.onPause(getContext());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This mirrors the registration in onActivityCreated. Clearing videoController afterwards
        // makes the share-panel handler and the lifecycle methods skip the released player.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (videoController != null) {
            videoController.release(true);
            videoController = null;
        }
    }

    /**
     * Events can arrive while the fragment is detached or before its article is read, so every
     * handler passes through this check or the same checks written inline.
     */
    private boolean isOwnArticle(long groupId) {
        return isAdded() && article != null && article.mGroupId == groupId;
    }

    /**
     * Each handler calls this after changing the article, so the toolbar and the host always see
     * the updated fields.
     */
    private void onArticleChanged() {
        toolbarView.bindArticle(article);
        ArticleUpdateListener host = getDetailHost();
        if (host != null) {
            host.onArticleUpdated(article);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentAddedEvent(CommentAddedEvent event) {
        if (isOwnArticle(event.getComment().getGroupId())) {
            // A comment posted on this article adds one, so 5 comments become 6. Comments on other
            // group ids are ignored.
            article.mCommentCount++;
            onArticleChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentListCountUpdateEvent(CommentListUpdateEvent event) {
        if (isOwnArticle(event.getGroupId()) && event.isCountUpdate()) {
            // A negative count asks for the total from the delta: 10 comments and -1 give 9.
            if (event.getCommentCount() < 0) {
                // The corrected total is written back into the shared event object, so subscribers
                // that run later read the same number.
                event.setCommentCount(article.mCommentCount + event.getCountDelta());
            }
            article.mCommentCount = event.getCommentCount();
            onArticleChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNatantItem(DigEvent event) {
        // A like this page sent itself is already shown; type 0 shows the article's like state again.
        if (!VideoDetailFragment.class.getName().equals(event.source) && event.type == 0
                && isAdded() && article != null) {
            onArticleChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavorClick(FavorEvent event) {
        // Favorites match by item id, unlike the comment events, which match by group id.
        if (isAdded() && article != null && article.mItemId == event.itemId) {
            article.mUserRepin = event.favored;
            onArticleChanged();
        }
    }

    /** The share panel pauses the video while it is open and resumes it when it closes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareDialogShoworDismiss(VisibleState event) {
        if (videoController == null || !isAdded()) {
            return;
        }
        if (event.visible) {
            // Pausing here does not check whether the video was playing, and the dismiss always
            // resumes it.
            videoController.onPause(getContext());
        } else {
            videoController.onResume(getContext());
        }
    }

    /** A muted author's article loses its follow state on this page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBockUserResultEvent(ProfileFlags flags) {
        if (flags == null || !flags.getMuted() || !isAdded() || article == null
                || article.mSubscribeItem == null) {
            return;
        }
        // Only a match between the subscribed source's id and the flags' getTimestamp value clears
        // the subscription, and only then is the toolbar rebound.
        if (article.mSubscribeItem.getSourceId() == flags.getTimestamp()) {
            article.mUserSubscription = 0;
            onArticleChanged();
        }
    }
}
