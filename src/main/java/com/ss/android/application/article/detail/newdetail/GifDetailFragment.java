package com.ss.android.application.article.detail.newdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.nativeprofile.data.ProfileFlags;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.ArticleUpdateListener;
import com.ss.android.application.article.detail.CommentDetailPageStayEvent;
import com.ss.android.application.article.detail.DigEvent;
import com.ss.android.application.article.detail.FavorEvent;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.RelatedItem;
import com.ss.android.application.article.detail.newdetail.comment.CommentPresenter;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailManager;
import com.ss.android.application.article.video.VideoConfig;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.commentbusiness.CommentAddedEvent;
import com.ss.android.application.commentbusiness.CommentListUpdateEvent;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The detail page of a GIF or other animated article: its title and the animation, which the GIF
 * player (display mode 3) plays in the page's container. Like, favor, share and comments are the
 * host's bars; this page keeps the article's counts in step with the events they post.
 */
public class GifDetailFragment extends AbsDetailFragment {
    /** The GIF player of this page; null until the page has its article. */
    public VideoFullscreenController videoPlayer;

    private View rootView;
    private TextView titleView;
    private FrameLayout gifContainer;
    /** When the current stay on the page began, or zero while it is not shown. */
    private long enterTime;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gif_detail_fragment, container, false);
        titleView = rootView.findViewById(R.id.gif_detail_title);
        gifContainer = rootView.findViewById(R.id.gif_detail_container);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bindGif(getArticle());
        return rootView;
    }

    private void bindGif(Article article) {
        ArticleUpdateListener callback = getDetailCallback();
        if (article == null || article.mVideo == null) {
            if (callback != null) {
                callback.onDetailError();
            }
            return;
        }
        if (article.isUnavailable()) {
            if (callback != null) {
                callback.onArticleDeleted();
            }
            return;
        }
        titleView.setText(article.mTitle);
        // The container keeps the animation's own aspect ratio at the page's width (16:9 when
        // the size is unknown).
        int width = ViewUtils.getScreenWidth(getContext());
        int height = article.mVideo.width > 0 && article.mVideo.height > 0
                ? width * article.mVideo.height / article.mVideo.width : width * 9 / 16;
        ViewUtils.setLayoutSize(gifContainer, width, height);
        videoPlayer = ServiceManager.getService(PlayerProvider.class).createPlayer().selectItem(3);
        if (callback != null) {
            callback.onDismissLoadingView();
            callback.setToolbarType(getArticleType());
        }
        enterTime = System.currentTimeMillis();
        loadInfoIfNeeded(article);
        // Started once the container is laid out, while the page is still open.
        gifContainer.post(() -> {
            if (videoPlayer == null || getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            VideoConfig config = new VideoConfig.Builder()
                    .setContainer(gifContainer)
                    .setMetadata(article.mVideo.type, article.mVideo.site, "gif")
                    .setFragment(this)
                    .setLoop(true)
                    .setAutoPlay(true)
                    .build();
            videoPlayer.init(getActivity(), config);
            videoPlayer.setEventContext(this, article);
            videoPlayer.loadVideo(article, width, height, true, null);
        });
    }

    @Override
    protected void handleVisibility(boolean fromResume) {
        super.handleVisibility(fromResume);
        enterTime = System.currentTimeMillis();
        if (videoPlayer != null) {
            videoPlayer.onResume(getContext());
        }
    }

    /** Reports the stay on the page and pauses the animation. */
    @Override
    protected void saveState() {
        if (videoPlayer != null) {
            videoPlayer.onPause(getContext());
        }
        reportStay();
    }

    private void reportStay() {
        if (enterTime <= 0L) {
            return;
        }
        long duration = System.currentTimeMillis() - enterTime;
        enterTime = 0L;
        if (duration > 0) {
            AppEvents.ArticleDetailStayEvent stayEvent = new AppEvents.ArticleDetailStayEvent();
            stayEvent.mStayTime = duration / 1000.0d;
            sendEventWithParams(stayEvent, null, null, true);
            StatisticSender.send(BaseApplication.getInstance(), stayEvent.buildStayEvent(paramHelper));
        }
    }

    /** A GIF page shows no related list. */
    @Override
    protected void bindRelated(List<RelatedItem> relatedItems) {
    }

    @Override
    public void onShareClick() {
        onMoreActionClick();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (videoPlayer != null) {
            videoPlayer.release(true);
            videoPlayer = null;
        }
    }

    /** After a sign-in the user's like and favor state of the article is fetched again. */
    @Override
    public void onAccountRefresh(boolean success, int errorCode, AccountInfo accountInfo) {
        Article article = getArticle();
        if (success && article != null && isAdded()) {
            infoCache.remove(article.mGroupId);
            loadInfoIfNeeded(article);
        }
    }

    @Override
    public void onCommentCountChanged(int delta) {
        Article article = getArticle();
        if (article != null) {
            article.mCommentCount = Math.max(0, article.mCommentCount + delta);
            notifyArticleChanged();
        }
    }

    /** The comment's replies open over the page, in the host's comment detail. */
    @Override
    public void openCommentDetail(CommentItem comment, ArrayList<CommentItem> replies, boolean showKeyboard,
                                  CommentPresenter presenter) {
        ArticleUpdateListener callback = getDetailCallback();
        Article article = getArticle();
        if (callback != null && article != null) {
            callback.showCommentDetail(article, comment, replies, showKeyboard, 0, this, this,
                    String.valueOf(article.mGroupId), presenter, paramHelper);
        }
    }

    @Override
    public boolean isCommentDetailShowing() {
        return getActivity() != null
                && CommentDetailManager.isCommentDetailShowing(getActivity().getSupportFragmentManager());
    }

    private boolean isOwnArticle(long groupId) {
        Article article = getArticle();
        return isAdded() && article != null && article.mGroupId == groupId;
    }

    private void notifyArticleChanged() {
        ArticleUpdateListener callback = getDetailCallback();
        if (callback != null) {
            callback.onArticleUpdated(getArticle());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentAddedEvent(CommentAddedEvent event) {
        if (isOwnArticle(event.getComment().getGroupId())) {
            getArticle().mCommentCount++;
            notifyArticleChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentListCountUpdateEvent(CommentListUpdateEvent event) {
        if (isOwnArticle(event.getGroupId()) && event.isCountUpdate()) {
            // A negative count asks for the total from the delta: 10 comments and -1 give 9.
            if (event.getCommentCount() < 0) {
                event.setCommentCount(getArticle().mCommentCount + event.getCountDelta());
            }
            getArticle().mCommentCount = event.getCommentCount();
            notifyArticleChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNatantItem(DigEvent event) {
        // A like this page sent itself is already shown; type 0 asks the bars to show the
        // article's like state again.
        if (GifDetailFragment.class.getName().equals(event.source) || event.type != 0) {
            return;
        }
        if (isAdded() && getArticle() != null) {
            notifyArticleChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavorClick(FavorEvent event) {
        Article article = getArticle();
        if (isAdded() && article != null && article.mItemId == event.itemId) {
            article.mUserRepin = event.favored;
            notifyArticleChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDetailCheckPageStay(CommentDetailPageStayEvent event) {
        if (!isAdded() || event == null) {
            return;
        }
        // Action 1: a comment page opens over this one, so the stay so far is reported; any other
        // action: the page is shown again and a new stay begins.
        if (event.getAction() == 1) {
            reportStay();
        } else {
            enterTime = System.currentTimeMillis();
        }
    }

    /** A muted author's article loses its follow state on this page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBockUserResultEvent(ProfileFlags flags) {
        Article article = getArticle();
        if (flags == null || !flags.getMuted() || !isAdded() || article == null
                || article.mSubscribeItem == null) {
            return;
        }
        if (article.mSubscribeItem.getSourceId() == flags.getTimestamp()) {
            article.mUserSubscription = 0;
            notifyArticleChanged();
        }
    }
}
