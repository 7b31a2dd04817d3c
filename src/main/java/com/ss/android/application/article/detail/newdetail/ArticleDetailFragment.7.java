package com.ss.android.application.article.detail.newdetail;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.subscribe.service.SubscribeService;
import com.bytedance.i18n.business.user.service.UserServiceLocator;
import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.action.ActionsPanel;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.core.util.CommentUrls;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.schema.SchemeCallback;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.ad.view.compound.CommonAdView;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentBatch;
import com.ss.android.application.article.comment.CommentListManager;
import com.ss.android.application.article.comment.CommentLoadResult;
import com.ss.android.application.article.detail.ArticleDetailData;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.detail.ArticleDetailInfo;
import com.ss.android.application.article.detail.ArticleDetailState;
import com.ss.android.application.article.detail.ArticleDetailViews;
import com.ss.android.application.article.detail.ArticleInfoHolder;
import com.ss.android.application.article.detail.ArticleUpdateListener;
import com.ss.android.application.article.detail.DetailEventListener;
import com.ss.android.application.article.detail.DetailListener;
import com.ss.android.application.article.detail.RelatedItem;
import com.ss.android.application.article.largeimage.LargeImageCallback;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.article.video.VideoConfig;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.application.subscribe.SubscribeListener;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.article.mynews.br.R;
import com.ss.android.common.util.UriUtils;
import com.ss.android.framework.async.MessageHandler2;
import com.ss.android.framework.async.loader.ParamLoader;
import com.ss.android.framework.impression.ImpressionContainer;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.setting.AppSettings;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.tags.TagNameMapper;
import com.ss.android.network.NetworkResult;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.topbuzz.feature.contract.ServiceDelegate;
import com.ss.android.topbuzz.business.user.block.BlockUserAction;
import com.ss.android.uilib.feed.footer.FeedFooterHolder;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailFragment extends BaseFragment implements ArticleEventListener, CommentAdapter.CommentActionListener, DetailListener.DetailListenerCallback, DetailController.Callback, DetailCallback, DetailEventListener, ArticleDetailHost, ArticleDetailData, LargeImageCallback, CommentBusinessModel.CommentBusinessListener, SubscribeListener, AccountRefreshListener, MessageHandler2.FragmentCallback {

    NetworkResult networkClient;
    ParamLoader.Callback<String, Article, String, Void, ArticleDetailInfo> commentCallbackListener;
    ParamLoader<String, Article, String, Void, ArticleDetailInfo> commentCallback;
    InfoLRUCache<ArticleDetailInfo> infoCache;
    private long lastBindTime;
    private long readDurationMs;
    AppData appSettings;

    /**
     * Per-item impression timing used by recordImpressionTime, with payload holding the item
     * view's tag.
     */
    public static class ArticleKeys {

        long enterTime;
        long duration;
        long leaveTime;
        Object payload;
    }

    private Map<String, ArticleKeys> impressionTimings;
    CommentListManager commentHelper;

    public ArticleShareHelper2 shareHelper;
    Article article;
    int fontSize;
    private boolean autoPlayEnabled;
    int headerBottomPx;
    private boolean headerHidden;
    int currentTabIndex;
    boolean loadingMore;
    protected Context context;
    /**
     * video player module
     */
    FrameLayout fullscreenContainer;
    FrameLayout videoContainer;
    VideoFullscreenController videoPlayer;
    ArticleDetailViews detailViews;
    SchemeCallback schemaHandler;
    ActionsPanel actionsPanel;
    ViewGroup contentContainer;
    ArticleDetailState articleDetailState;
    private boolean animating;
    private VideoFullscreenController.FullscreenChangeListener videoCallback;
    private VideoFullscreenController.PlayerListener videoClickCallback;
    /**
     * Block user's target
     */
    private BlockUserAction blockUserTarget;

    private Map<String, Boolean> boolFlags;

    Rect largeImageRect;

    final class JsBridge {

        /**
         * Called from page script through the WebView bridge, which runs on a background thread,
         * not the main thread.
         */
        @JavascriptInterface
        public void showSource(String name) {
            if (jsBridge != null) {
                jsBridge.onShowSource(name);
            }
        }
    }

    class ImpressionRecord {
        int index;
        ImpressionContainer container;
    }

    /**
     * Builds the config JSON handed to the transcoded page. It returns null if building the JSON
     * fails, so callers must handle a missing config.
     */
    private String buildWebConfigJson() {
        AppSettings.getInstance();
        // Map the font size index to the name used by the page
        int index = fontSize;
        // Index 0 maps to "m", 1 to "s", 2 to "l" and 3 to "xl". Any other index falls back to
        // "m".
        String fontSizeFix;
        if (index == 0) {
            fontSizeFix = "m";
        } else if (index == 1) {
            fontSizeFix = "s";
        } else if (index == 2) {
            fontSizeFix = "l";
        } else if (index == 3) {
            fontSizeFix = "xl";
        } else {
            fontSizeFix = "m";
        }

        String urlPrefix = "content://com.ss.android.application.article.detail.ImageProvider"
                + ServiceManager.getServiceOrNull(FeatureFlagService.class).getProviderSuffix() + "/";

        final NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(context);
        // Image mode 2 loads eagerly on 3G, 4G or Wi-Fi and lazily otherwise. Mode 1 loads eagerly
        // on Wi-Fi only, and any other mode always loads lazily. The value sent is always 0
        // (eager) or 1 (lazy).
        int lazyLoad = appSettings.getImageLoadMode();
        if (lazyLoad == 2) {
            if (networkType == NetworkUtils.NetworkType.MOBILE_3G
                || networkType == NetworkUtils.NetworkType.MOBILE_4G
                || networkType == NetworkUtils.NetworkType.WIFI) {
                lazyLoad = 0;
            } else {
                lazyLoad = 1;
            }
        } else if (lazyLoad == 1) {
            lazyLoad = networkType == NetworkUtils.NetworkType.WIFI ? 0 : 1;
        } else {
            lazyLoad = 1;
        }
        try {
            JSONObject params;
            params = new JSONObject();
            params.put("fontSize", fontSizeFix);
            params.put("dayMode", "1");
            params.put("urlPrefix", urlPrefix);
            params.put("lazyLoad", lazyLoad == 0 ? 0 : 1);
            if (getDetailCallback() != null) {
                params.put("category_name", getDetailCallback().getCategoryName());
            }
            params.put("enable_follow_recommends", DisplaySettings.getInstance().detailEnableFollowRecommends.getValue());
            params.put("color_ab_test", DisplaySettings.getInstance().transcodeWebDetailFontColor.getValue());
            // maxWidth is the screen width in dp. For example, 1080 px at density 3.0 gives 360.
            float maxW = this.context.getResources().getDisplayMetrics().density;
            params.put("maxWidth", ViewUtils.getScreenWidth(context) / maxW);
            if (article != null) {
                params.put("article_class", TagNameMapper.mapTagName(article.mArticleClass));
                params.put("article_sub_class", article.mArticleSubClass);
            }
            if (article != null) {
                params.put("groupId", String.valueOf(article.mGroupId));
                if (article.mSubscribeItem != null) {
                    SubscribeSource src = article.mSubscribeItem;
                    params.put("userSubscription", ServiceManager.getServiceOrNull(SubscribeService.class).getManager().isSubscribed(src.getSourceId()) ? 1 : 0);
                    // isSelf compares the subscribed source id with the signed-in user's id.
                    params.put("isSelf", article.mSubscribeItem.getSourceId() == AccountDataManager.getInstance()
                            .getUserId());
                }
            }
            params.put("followingText", context.getString(R.string.subscribe_following));
            params.put("followText", context.getString(R.string.subscribe_follow));
            params.put("blockText", context.getString(R.string.block_dlg_title));
            params.put("unblockText", context.getString(R.string.unblock_user_title));
            params.put("moreText", context.getString(R.string.common_more));
            params.put("recommend_words", context.getString(R.string.recommend_user));
            params.put("followUrl", CommentUrls.FOLLOW_URL);
            params.put("follow_recommends_url", CommentUrls.FOLLOW_RECOMMENDS_URL);
            params.put("follow_supplement_url", CommentUrls.FOLLOW_SUPPLEMENT_URL);
            params.put("api_version", AppConstants.API_VERSION);
            params.put("transcode_web_detail_ui_ja", ServiceDelegate.INSTANCE.getSettings().getTranscodeWebDetailUi());
            return params.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    void subscribeComments() {
        if (detailViews != null && !isCommentMode()) {
            // With no article there is nothing to load, so the empty state is shown.
            if (article == null) {
                detailViews.loadingView.showEmpty();
                return;
            }
            detailViews.loadingView.showLoading();
            commentHelper.loadComments().b(createCommentObserver());
            // Existing item views are tagged after the load starts so they can be reused for the
            // incoming results.
            markChildrenForReuse();
        }
    }

    /**
     * Marks every child of the item container as reusable.
     */
    public void markChildrenForReuse() {
        if (detailViews != null && detailViews.itemContainer != null) {
            for (int i = 0, size = detailViews.itemContainer.getChildCount(); i < size; i++) {
                final View child = detailViews.itemContainer.getChildAt(i);
                child.setTag(R.id.item_reuse_tag, Boolean.TRUE);
            }
        }
    }

    /**
     * Reading, ad, section and banner updates run in this order on each refresh, and the banner
     * report is skipped once it has been sent.
     */
    void refreshViews(ArticleDetailViews views) {
        if (views == null || views.infoHolder == null) {
            return;
        }
        onDetailDataLoaded(views);
        trackReadTime(views);

        updateAdImpressions(views);
        updateDetailSections(views);

        if (!headerHidden) {
            updateBannerVisibility(views);
        }
    }

    /**
     * Read time accumulates only while the body is scrolled below the top and the view is valid.
     * For example, a span starting at 10000 ms and ending when scrollY returns to 0 at 14000 ms
     * adds 4000 ms.
     */
    void trackReadTime(final ArticleDetailViews views) {
        if (views == null || views.scrollView == null || views.infoHolder == null || article == null) {
            return;
        }
        // Only time spent scrolled into the article body while the page is shown counts
        if ((views.scrollView.getScrollY() > 0 && isViewValid())) {
            // Keep the earliest start of the current span, since later calls while still scrolled
            // must not reset it.
            if (lastBindTime <= 0) {
                lastBindTime = System.currentTimeMillis();
            }
        } else if (lastBindTime > 0) {
            readDurationMs += System.currentTimeMillis() - lastBindTime;
            lastBindTime = 0;
        }
    }

    void updateAdImpressions(final ArticleDetailViews views) {
        if (article == null
                || infoCache == null
                || infoCache.get(article.mGroupId) == null) {
            return;
        }
        ArticleUpdateListener host = this.getDetailCallback();
        if (host == null) {
            return;
        }
        try {
            ArticleDetailInfo targetInfo = infoCache.get(article.mGroupId);

            int count = views.infoHolder.relatedNewsContainer.getChildCount();
            int[] location = new int[2];
            for (int i = 0; i < count; i++) {
                int[] apb = host.getTopBarLocation();
                int apbTop = apb[1] + apb[2];
                int apbBottom = host.getBottomBarLocation()[1];
                View child = views.infoHolder.relatedNewsContainer.getChildAt(i);
                child.getLocationOnScreen(location);
                // Child i of the related container is matched to relatedItems entry i, so both
                // must keep the same order and length. An index past the list throws, and the
                // catch below ends the whole pass.
                RelatedItem relatedEntity = targetInfo.relatedItems.get(i);
                // This is the same band test as isViewOnScreen, minus the non-zero height check. A
                // view counts once any part of it lies between the top bar limit and the bottom
                // bar's y.
                boolean screenVisible = location[1] < apbBottom && location[1] > apbTop - child.getHeight();
                if (relatedEntity.isArticleItem()) {
                    final String detailKey = relatedEntity.article.buildRelatedImpressionKey();
                    // Seeding the key with false makes the first visible pass count as a change,
                    // and it keeps the boolFlags lookup below from returning null for a non-empty
                    // key.
                    putImpressionState(detailKey, false);
                    if (StringUtils.isEmpty(detailKey)) {
                        continue;
                    }
                    // Timing is recorded only when visibility flips, so repeated scroll passes
                    // over a still item add nothing.
                    if (screenVisible != boolFlags.get(detailKey)) {
                        boolFlags.remove(detailKey);
                        boolFlags.put(detailKey, screenVisible);
                        recordImpressionTime(detailKey, child.getTag(), screenVisible);
                    }
                } else if (screenVisible && relatedEntity.isAd() && child instanceof CommonAdView) {
                    final CommonAdView bannerAdView = (CommonAdView) child;
                    bannerAdView.resetShowState();
                    bannerAdView.onShow();
                }
            }
        } catch (Exception e) {
            return;
        }
    }

    void updateDetailSections(final ArticleDetailViews views) {
        if (views.infoHolder == null) {
            return;
        }
        ArticleUpdateListener wrapper = getDetailCallback();
        if (wrapper == null) {
            return;
        }
        final ArticleInfoHolder holder = views.infoHolder;
        if (isViewOnScreen(wrapper, holder.adHolderTop)) {
            holder.resumeTopAd();
            holder.pauseTopAd();
        }
        if (isViewOnScreen(wrapper, holder.adHolderBottom)) {
            holder.resumeBottomAd();
            holder.pauseBottomAd();
        }
    }

    /**
     * headerHidden turns true after the first report, and refreshViews skips this method from then
     * on, so entities and tags are reported at most once.
     */
    private void updateBannerVisibility(final ArticleDetailViews views) {
        if (views.infoHolder == null) {
            return;
        }
        ArticleUpdateListener callback = getDetailCallback();
        if (callback == null) {
            return;
        }
        if (isViewOnScreen(callback, views.infoHolder.keywordsLayout)) {
            views.infoHolder.reportEntities();
            views.infoHolder.postTagReport();
            headerHidden = true;
        }
    }

    /**
     * The visible band runs from apb[1] + apb[2] down to the bottom bar's y. For example, with a
     * band of 200..1800, a 100 px view at y=1750 overlaps it and counts, while a view of height 0
     * never counts.
     */
    private boolean isViewOnScreen(final ArticleUpdateListener callback, final View v) {
        int[] apb = callback.getTopBarLocation();
        final int apbTop = apb[1] + apb[2];
        final int apbBottom = callback.getBottomBarLocation()[1];
        int[] adLocation = new int[2];
        v.getLocationOnScreen(adLocation);
        return adLocation[1] < apbBottom && adLocation[1] + v.getHeight() > apbTop && v.getHeight() > 0;
    }

    /**
     * The timing fields are used differently from their names. leaveTime holds the moment the item
     * last became visible. enterTime adds up the total visible time, and duration keeps the
     * longest single visible span. For example, visible at 1000 ms and hidden at 1600 ms adds 600
     * to enterTime and raises duration to at least 600.
     */
    private void recordImpressionTime(String detailKey, Object tag, boolean screenVisible) {
        if (screenVisible) {
            if (impressionTimings.containsKey(detailKey)) {
                impressionTimings.get(detailKey).leaveTime = System.currentTimeMillis();
            } else {
                final ArticleKeys keys = new ArticleKeys();
                keys.leaveTime = System.currentTimeMillis();
                keys.enterTime = 0;
                keys.payload = tag;
                impressionTimings.put(detailKey, keys);
            }
        } else {
            // A hide with no recorded entry is ignored, so an item never seen visible gets no
            // timing.
            if (impressionTimings.containsKey(detailKey)) {
                final ArticleKeys keys = impressionTimings.get(detailKey);
                keys.enterTime += System.currentTimeMillis() - keys.leaveTime;
                keys.duration = Math.max(System.currentTimeMillis() - keys.leaveTime, keys.duration);
                keys.leaveTime = 0;
            }
        }
    }

    private void putImpressionState(final String detailKey, boolean status) {
        if (TextUtils.isEmpty(detailKey)) {
            return;
        }
        if (!boolFlags.containsKey(detailKey)) {
            boolFlags.put(detailKey, status);
        }
    }

    private rx.i<CommentLoadResult> createCommentObserver() {
        return new rx.i<CommentLoadResult>() {
            @Override
            public void onCompleted() {
                final ArticleUpdateListener listener = getDetailCallback();
                if (listener != null) {
                    listener.onCommentsLoaded();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(CommentLoadResult commentLoadResult) {
                handleCommentResult(commentLoadResult);
            }

            // While a batch is loading, only the comment count is synced, and only when it differs
            // from the batch's last position, so an unchanged count does not trigger an article
            // update. Once loading ends, the comment area is shown.
            public void handleCommentResult(final CommentLoadResult commentLoadResult) {
                if (commentLoadResult == null) {
                    return;
                }
                if (detailViews == null) {
                    return;
                }
                if (!commentLoadResult.mIsLoading) {
                    commentHelper.updateVisibility(true);
                } else {
                    if (article == null || article.mCommentCount == commentLoadResult.mBatch.mLastPosition) {
                        return;
                    }
                    article.mCommentCount = commentLoadResult.mBatch.mLastPosition;
                    updateArticle(article);
                }
            }
        };
    }

    void refreshComments(final Article article) {
        if (article == null || isCommentMode()) {
            return;
        }
        // For banned comments, an empty batch is shown with the empty-state sofa instead of
        // loading.
        if (isCommentBanned()) {
            if (detailViews != null && detailViews.commentAdapter != null && detailViews.infoHolder != null) {
                detailViews.commentAdapter.setCommentBatch(new CommentBatch());
                detailViews.commentAdapter.notifyDataSetChanged();
                detailViews.infoHolder.updateSofa(true);
            }
            return;
        }
        commentHelper.loadComments().b(createCommentObserver());
    }

    /**
     * Whether comments are banned for the current article.
     * @return true if comments are banned.
     */
    private boolean isCommentBanned() {
        // With no article, comments count as not banned.
        return article != null ? article.mBanComment : false;
    }

    /**
     * Handles a link sent by the transcoded web content.
     */
    void handleDetailUrl(WebView webView, String url) {
        // Unparsable links are dropped. Known hosts are handled here, and any other host is passed
        // to schemaHandler when one is set.
        Uri parsedUrl = null;
        try {
            parsedUrl = Uri.parse(url);
        } catch (Exception ignored) {
        }
        if (parsedUrl == null) {
            return;
        }

        String host = parsedUrl.getHost();
        if ("domReady".equals(host)) {
            recordTimestamp("Escape DOM Ready");
            if (articleDetailState != null) {
                articleDetailState.favorite = true;
            }
            tryEmbedPageInfo(detailViews, article, webView.getUrl(), false);
        } else if ("bodyLoaded".equals(host)) {
            recordTimestamp("Escape Body Loaded");
        } else if ("postHeaderBottom".equals(host)) {
            float bottom = UriUtils.getFloatParameter(parsedUrl, "bottom");
            // The page reports the header bottom in dp, and it is stored in px. For example, 56 dp
            // at density 3 gives 168 px.
            headerBottomPx = (int) ViewUtils.dip2Px(context, bottom);
        } else if ("large_image".equals(host)) {
            String arg = parsedUrl.getQueryParameter("index");
            // The index stays 0 when the parameter is missing or not a number.
            int index = 0;
            if (!TextUtils.isEmpty(arg)) {
                try {
                    index = Integer.parseInt(arg);
                } catch (final Exception e) {
                    ThrowableReporter.reportThrowable(e);
                } catch (final Throwable t) {
                    ThrowableReporter.reportThrowable(t);
                }
            }
            Rect imageRect = parseLargeImageRect(parsedUrl);
            // largeImageRect is written in place, so it must already be non-null.
            largeImageRect.set(imageRect);
            openPhotoViewer(index);
        } else if ("playVideo".equals(host)) {
            String tmp = parsedUrl.getQueryParameter("data");
            playEmbeddedVideo(tmp);
        } else if ("block_user_button_click".equals(host)) {
            UserServiceLocator.instance.getBlockDetailHandler().handleBlockClick(blockUserTarget, parsedUrl);
        } else if (this.schemaHandler != null) {
            try {
                this.schemaHandler.handleUri(parsedUrl);
            } catch (Exception e) {
                Logger.d("DetailActivity", "TTAndroidObj handleUri exception: " + e);
            }
        }
    }

    /**
     * The page sends left, top, width and height in dp relative to its content. These are
     * converted to px and shifted by the web container's screen position minus its scroll. For
     * example, top 50 dp at density 2 is 100 px; with the container at y=300 and scrollY 100, the
     * screen top becomes 300.
     */
    private Rect parseLargeImageRect(final Uri parsedUrl) {
        Rect imageRect = new Rect();
        try {
            int[] webViewLocation = new int[2];
            detailViews.webContainer.getLocationOnScreen(webViewLocation);
            webViewLocation[0] -= detailViews.webContainer.getScrollX();
            webViewLocation[1] -= detailViews.webContainer.getScrollY();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            imageRect.left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    Float.valueOf(parsedUrl.getQueryParameter("left")), metrics);
            imageRect.top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    Float.valueOf(parsedUrl.getQueryParameter("top")), metrics);
            imageRect.right = imageRect.left + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    Float.valueOf(parsedUrl.getQueryParameter("width")), metrics);
            imageRect.bottom = imageRect.top + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    Float.valueOf(parsedUrl.getQueryParameter("height")), metrics);
            imageRect.offset(webViewLocation[0], webViewLocation[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageRect;
    }

    /**
     * Plays a video embedded in the article body in place of any current one. Bad or null JSON is
     * caught and ignored.
     */
    void playEmbeddedVideo(String json) {
        if (videoContainer == null || article == null) {
            return;
        }
        try {
            JSONObject info = new JSONObject(json);
            String type = info.optString("type");
            String rule = info.optString("rule");
            String title = info.optString("title");
            String id = info.optString("id");
            // resolution
            int videoWidth = info.optInt("width");
            int videoHeight = info.optInt("height");
            String url = info.optString("url");

            String currentVideoId = null;
            if (videoPlayer != null && videoPlayer.getCurrentArticle() != null) {
                currentVideoId = videoPlayer.getCurrentArticle().mVideo.id;
            }

            // The same id as the playing video is a no-op, so playback is not restarted.
            if (StringUtils.equal(currentVideoId, id)) {
                // need not replace current video
                return;
            }

            // The previous player is released before the type is checked. An unsupported type
            // therefore leaves no player at all.
            if (videoPlayer != null && !videoPlayer.isReleased()) {
                videoPlayer.release(true);
                videoPlayer = null;
            }
            // The embed is a copy of the article, so per-video fields can be changed without
            // touching the article itself.
            Article embed = new Article(article.mGroupId, article.mItemId, article.mAggrType);
            embed.copyFrom(article);
            embed.mDetailType = 5;
            embed.mVideo.height = videoHeight;
            embed.mVideo.width = videoWidth;
            embed.mVideo.id = id;
            embed.mSrcUrl = url;
            embed.mVideo.extra.rule = rule;
            embed.mTitle = title;
            if ("youtube".equals(type)) {
                embed.mVideo.setSourceType("youtube");
                videoPlayer = ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer().newPlayer(0);
            } else if ("mp4".equals(type)) {
                embed.mVideo.setSourceType("native");
                videoPlayer = ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer().newPlayer(2);
            } else {
                // current, only support youtube and mp4
                return;
            }
            int videoDisplayHeight = computeVideoHeight(embed);
            // The container fills the parent's width (-1 is MATCH_PARENT) at the computed height.
            videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(-1, videoDisplayHeight));
            ViewUtils.setViewVisibility(videoContainer, View.VISIBLE);
            VideoConfig.Builder builder = new VideoConfig.Builder();
            builder.setView(videoContainer).setParentContainer(fullscreenContainer).setLayoutId(2).setMetadata(embed.mVideo.type, embed.mVideo.site, "video").setCallback(videoCallback).setPlayerListener(videoClickCallback).setEventTracker(buildCombinedEvent()).setFragment(this);
            // init must come before bindArticle and play, because the config carries the views and
            // callbacks the player uses.
            videoPlayer.init(getActivity(), builder.build());
            videoPlayer.bindArticle(this, embed);
            videoPlayer.play(embed, ViewUtils.getScreenWidth(context), videoDisplayHeight, false, null);
            // The padding takes dp, so the px height is converted back to dp first.
            updatePaddingTop(ViewUtils.px2Dip(context, videoDisplayHeight));
            final ArticleUpdateListener listener = getDetailCallback();
            if (listener != null) {
                // Slide is turned off once an embedded video is playing.
                listener.setSlideEnabled(false);
            }
        } catch (Exception e) {
            if (Logger.isDebug()) {
                Logger.e("DetailActivity", e.getMessage());
            }
        }
    }

    /**
     * In access order mode, get() and put() both move an entry to the newest end. With maxSize 3,
     * putting a fourth key drops the one least recently read or written, not the oldest inserted.
     */
    static class InfoLRUCache<T> extends LinkedHashMap<Long, T> {

        private static final long serialVersionUID = 6166255753998387313L;

        /**
         * The max cache size.
         */
        final int mMaxSize;

        /**
         * The constructor.
         * The max size has to be positive.
         *
         * @param maxSize        The max capacity.
         * @param initialCapacity The initial capacity.
         */
        InfoLRUCache(final int maxSize, final int initialCapacity) {
            // The third argument enables access order, which removeEldestEntry relies on to make
            // this an LRU.
            super(initialCapacity, 0.75f, true);
            this.mMaxSize = maxSize;
            // maxSize is checked after assignment, so a non-positive value throws before the cache
            // is ever usable.
            if (maxSize <= 0) {
                throw new IllegalArgumentException("maxSize <= 0");
            }
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, T> entry) {
            return size() > mMaxSize;
        }
    }

    private static class ScrollDepthInfo {

        int screenCount;
        float percentage;
        int maxScrollHeight;
        String url;
        int baseline = 0;

        @Override
        public String toString() {
            return "url = " + url + ", screencount = " + screenCount + ", precentage = " + percentage + ", maxscrollheight = " + maxScrollHeight;
        }
    }

    private class ArticleBottomHolder extends FeedFooterHolder {

        ArticleBottomHolder(View view) {
            super(view);
        }

        @Override
        protected void onBottomReached() {
            combineAndLogEvent(new AppEvents.ArticleCommentWriteownClickEvent(paramHelper),
                    null, null, true);
            showCommentDialog("article_bottom");
        }

        @Override
        protected void onTopReached() {
            // More comments are requested only when more exist and no load is running, so repeated
            // top-reached events do not send duplicate requests.
            if (commentHelper != null
                    && commentHelper.hasMoreComments()
                    && !commentHelper.isLoading()) {
                subscribeComments();
            }
        }

        @Override
        protected void onPageShown() {
            super.onPageShown();
            if (article != null) {
                // The source is "apn" when the detail was opened from a notification, and
                // detailSource otherwise.
                commentCallback.load(article.getItemKey(), article,
                        fromNotification ? "apn" : detailSource, null);
            }
        }
    }
}
