package com.ss.android.application.article.detail.newdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import com.bytedance.i18n.android.impression.service.ImpressionService;
import com.bytedance.i18n.business.subscribe.service.SubscribeService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.PendingActionHandler;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.schema.SchemeCallback;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleEventHelper;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentListManager;
import com.ss.android.application.article.detail.ArticleDetailData;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.detail.ArticleDetailInfo;
import com.ss.android.application.article.detail.ArticleDetailViews;
import com.ss.android.application.article.detail.ArticleExtraInfo;
import com.ss.android.application.article.detail.DetailEventListener;
import com.ss.android.application.article.detail.DetailInfoLoader;
import com.ss.android.application.article.detail.DetailPageListener;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.RelatedArticleInfo;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentResultHandler;
import com.ss.android.application.article.largeimage.DetailActionListener;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel;
import com.ss.android.application.social.ActivityResultHandler;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.application.subscribe.SubscribeListener;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.buzz.WebViewDelegate;
import com.ss.android.buzz.impression.ImpressionHelper;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.hybird.ActivityResultCallback;
import com.ss.android.framework.hybird.HybridWebUtils;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.impression.ImpressionContainer;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.event.EventParams;
import com.ss.android.framework.statistic.event.EventSender;
import com.ss.android.framework.statistic.model.ReadPctEvent;
import com.ss.android.framework.statistic.event.v3.StayV3Event;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.EventParamUtils;
import com.ss.android.framework.thread.AsyncLoader;
import com.ss.android.framework.thread.WeakHandler;
import com.ss.android.stats.StatsReporter;
import com.ss.android.uilib.base.FullscreenVideoFrame;
import com.ss.android.uilib.feed.scroll.FeedScrollListener;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.web.WebViewUtils;
import java.util.HashMap;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ArticleDetailFragment extends BaseFragment
		implements ArticleEventListener, CommentAdapter.CommentActionListener, DetailInfoLoader.Callback,
		RelatedEntranceHelper.Listener, ArticleDetailView, ArticleDetailHost, ArticleDetailData, DetailEventListener,
		DetailActionListener, CommentBusinessModel.CommentBusinessListener, SubscribeListener,
		AccountRefreshListener, WeakHandler.Callback {
	protected AccountDataManager accountDataManager;
	FullscreenVideoFrame fullscreenVideoFrame;
	String detailConfig;
	public JSONObject articleJson;
	protected Context context;
	protected LayoutInflater inflater;
	int adWidth;
	int adHeight;
	int imageWidth;
	int imageHeight;
	WebViewClient webViewClient;
	WebChromeClient webChromeClient;
	public ArticleShareHelper shareHelper;
	CommentListManager commentListManager;
	WebChromeClient fallbackChromeClient;
	int fontSize;
	boolean viewCreated;
	SchemeCallback schemaHandler;
	AsyncLoader<String, Article, SpipeItem, Void, ArticleDetailInfo> detailLoader;
	AsyncLoader<String, Article, String, Void, ArticleExtraInfo> extraInfoLoader;
	ImpressionContainer impressionTracker;
	ArticleDetailViews detailViews;
	RelatedEntranceHelper relatedEntranceHelper;
	private boolean staySuspended;
	ImpressionHelper buzzImpressionHelper;
	ItemIdInfo stayItemIdInfo;
	long pendingStayRefId;
	String extraJson;
	long groupId;
	long itemId;
	int aggrType;
	Article article;
	AppData appData;
	AppContextHolder appContextHolder;
	ViewGroup contentContainer;
	VideoFullscreenController videoPlayer;
	FrameLayout videoContainer;
	long stayStartTime;
	long stayRefId;
	boolean isFirstResume;
	long enterTime;
	protected String detailSource;
	protected long commentGroupId;
	protected boolean hardwareAccelerationDisabled;
	private boolean pendingActivityResult;
	private final WeakHandler handler;
	private long sectionStartTime;
	private long sectionStayTime;
	private Map<String, Object> clickStats;
	String extraInfo;
	private boolean isMultiPage;
	private int pageIndex;
	private Map<String, Boolean> boolFlags;
	private Map<String, ArticleKeys> impressionTimings;

	/**
	 * Methods here are called by page script through the WebView's JavaScript bridge, so they do
	 * not run on the main thread; a missing source dialog makes the call a no-op.
	 */
	final class SourceJsInterface {
		@JavascriptInterface
		public void showSource(String source) {
			if (ArticleDetailFragment.this.sourceDialog != null) {
				ArticleDetailFragment.this.sourceDialog.show(source);
			}
		}
	}

	class ImpressionEntry {
		int position;
		ImpressionContainer impression;
	}

	private class DetailScrollListener extends FeedScrollListener {
		DetailScrollListener(View view) {
			super(view);
		}

		@Override
		protected void onReachBottom() {
			ArticleDetailFragment fragment = ArticleDetailFragment.this;
			fragment.logEvent(new AppEvents.ReadToBottom(fragment.eventParamHelper), null, null, true);
			ArticleDetailFragment.this.logBottomEvent("article_bottom");
		}

		@Override
		protected void onLoadMore() {
			// Only one page of comments is requested at a time, and none once the list reports it
			// has no more.
			if (ArticleDetailFragment.this.commentListManager != null
					&& ArticleDetailFragment.this.commentListManager.hasMore()
					&& !ArticleDetailFragment.this.commentListManager.isLoading()) {
				ArticleDetailFragment.this.loadMoreComments();
			}
		}

		@Override
		protected void onRetry() {
			super.onRetry();
			if (ArticleDetailFragment.this.article != null) {
				// A retry reloads only the extra info for the current article; when the page was
				// opened from a notification the source is sent as "apn" instead of the detail
				// source.
				ArticleDetailFragment.this.extraInfoLoader.load(ArticleDetailFragment.this.article.getItemKey(),
						ArticleDetailFragment.this.article,
						ArticleDetailFragment.this.fromNotification ? "apn" : ArticleDetailFragment.this.detailSource,
						null);
			}
		}
	}

	/**
	 * Per-item stay timing in milliseconds. duration is the sum of all visible intervals,
	 * maxDuration the longest single one, and startTime is 0 while no interval is open.
	 */
	public static class ArticleKeys {
		long duration;
		long maxDuration;
		long startTime;
		Object data;
	}

	/**
	 * Scroll depth of one page. percentage only grows, and screenCount is the content height in
	 * whole viewports, rounded up.
	 */
	private static class ScrollDepthInfo {
		String url;
		int screenCount;
		int maxScrollHeight;
		float percentage;
		int baseline = 0;

		@Override
		public String toString() {
			return "url = " + url +
					", screencount = " + screenCount +
					", precentage = " + percentage +
					", maxscrollheight = " + maxScrollHeight;
		}
	}

	/**
	 * Back steps through web history before video or fullscreen handling. Without detail views
	 * there is no web view, so only the navigation fallback applies. A fragment that is detached
	 * or has no view never consumes back.
	 */
	public boolean interceptBackPressed() {
		boolean viewValid = isViewValid();
		boolean handled = false;
		if (viewValid && isAdded()) {
			if (detailViews == null) {
				return handleBackNavigation();
			}
			if (goBackInWebView() || handleBackNavigation()) {
				handled = true;
			}
		}
		return handled;
	}

	private boolean canWebViewGoBack() {
		// The first page of a multi-page article, and a single-page article that is not a web
		// article, have no in-page history to go back through.
		if (isMultiPage && pageIndex == 0 || !isMultiPage && !article.isWebArticle()) {
			return false;
		}
		SSWebView view = isStateZero() ? detailViews.primaryWebView : detailViews.fallbackWebView;
		WebBackForwardList list = null;
		try {
			// copyBackForwardList can throw on a web view that is being torn down; that case
			// counts as no history.
			list = view.copyBackForwardList();
		} catch (Exception ignored) {
		}
		// Index 0 is the first loaded page, so at least one earlier entry must exist.
		return list != null && list.getCurrentIndex() >= 1;
	}

	void notifyReachTop() {
		DetailPageListener listener = getDetailHost();
		if (listener != null) {
			listener.onReachTop();
		}
	}

	void notifyReachBottom() {
		DetailPageListener listener = getDetailHost();
		if (listener != null) {
			listener.onReachBottom();
		}
	}

	boolean exitFullscreenVideo() {
		VideoFullscreenController videoPlayer = this.videoPlayer;
		if (videoPlayer != null && !videoPlayer.isInlinePlay()) { // not in inline_play state, need to exit fullscreen
			this.videoPlayer.exitFullscreen(true);
			ViewUtils.setVisibility(videoContainer, View.GONE);
			DetailPageListener listener = getDetailHost();
			if (listener != null) {
				listener.setToolbarVisible(true);
			}

			// The top padding is cleared so the layout no longer leaves room for fullscreen mode.
			updatePaddingTop(0); // clear fullScreen mode reset paddingTop
			return true;
		}
		return false;
	}

	private void setAddressLayoutVisibility(boolean visible) {
		if (!isAdded()) {
			return;
		}
		FragmentActivity activity = getActivity();
		if (activity instanceof NewDetailActivity) {
			((NewDetailActivity) activity).getTitleBar().setAddressLayoutVisibility(visible);
		}
	}

	private void refreshTitleBar() {
		if (!isAdded()) {
			return;
		}
		FragmentActivity activity = getActivity();
		if (activity instanceof NewDetailActivity) {
			((NewDetailActivity) activity).getTitleBar().refresh();
		}
	}

	@Override
	public boolean handleBackNavigation() {
		// The player may consume back itself; only after that is fullscreen left, and only then
		// does the default navigation run.
		VideoFullscreenController videoPlayer = this.videoPlayer;
		if (videoPlayer != null && videoPlayer.handleBackPressed()) {
			return true;
		}
		if (exitFullscreenVideo()) {
			return true;
		}
		return super.handleBackNavigation();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Comment results are consumed here and reach no other handler.
		if (CommentResultHandler.handleCommentResult(
				requestCode, resultCode, data,
				commentListManager, getArticle(), getDetailHost())) {
			return;
		}

		if (isSpecialChannel(requestCode) && resultCode == Activity.RESULT_OK && data.getBooleanExtra("is_to_view_comment", false)) {
			reportBottomBarView();
		}

		// A result consumed by the account handler is finished in the next onResume, and the web
		// chrome clients never see it.
		if (ServiceManager.getServiceOrNull(ActivityResultHandler.class).handleActivityResult(requestCode, resultCode, data)) {
			pendingActivityResult = true;
			return;
		}

		// Each chrome client must also implement ActivityResultCallback, or this cast fails.
		WebChromeClient client = webChromeClient;
		if (client != null) {
			((ActivityResultCallback) client).onActivityResult(requestCode, resultCode, data);
		}

		WebChromeClient fallbackClient = fallbackChromeClient;
		if (fallbackClient != null) {
			((ActivityResultCallback) fallbackClient).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResume() {
		ArticleDetailViews detailViews = this.detailViews;
		// Network loads are turned back on only for the primary web view, the one onPause
		// schedules message 10011 for.
		if (detailViews != null && isStateZero()) {
			// cancel the delayed message scheduled in onPause
			handler.removeMessages(10011);
			detailViews.primaryWebView.getSettings().setBlockNetworkLoads(false);
		}
		super.onResume();
		detailConfig = appData.getDetailConfig();
		// The enter event, read tracking and perf mark happen once per fragment instance, on the
		// first resume only.
		if (isFirstResume) {
			isFirstResume = false;
			enterTime = System.currentTimeMillis();
			AppEvents.EnterDetail enterEvent = new AppEvents.EnterDetail(eventParamHelper);
			logEvent(enterEvent, null, null, true);
			EventSender.send(BaseApplication.getInstance(), enterEvent.toV3(eventParamHelper));
			startReadTracking();
			recordPerf("Article Detail Enter");
		} else {
			Article currentArticle = article;
			// Pending actions of type 3 for this item are dropped on later resumes.
			if (currentArticle != null && !appData.getPendingActions(3, currentArticle.getItemKey()).items.isEmpty()) {
				appData.clearPendingActions(3, article.getItemKey());
			}
		}
		fontSize = appData.getFontSize();
		AsyncLoader<String, Article, SpipeItem, Void, ArticleDetailInfo> detailLoader = this.detailLoader;
		if (detailLoader != null) {
			detailLoader.resume();
		}
		AsyncLoader<String, Article, String, Void, ArticleExtraInfo> extraInfoLoader = this.extraInfoLoader;
		if (extraInfoLoader != null) {
			extraInfoLoader.resume();
		}
		if (detailViews != null) {
			detailViews.pageLifecycle.onResume();
			if (isStateZero()) {
				WebViewUtils.resume(detailViews.primaryWebView);
			} else {
				WebViewUtils.resume(detailViews.fallbackWebView);
			}
		}
		Article currentArticle = article;
		long pendingRefId = this.pendingStayRefId;
		// The stay timer runs only once content has loaded; otherwise all stay fields are zeroed
		// so a later pause reports nothing.
		if (currentArticle != null && detailViews != null && detailViews.contentLoaded) {
			// A suspended stay keeps its original start time, so the time before the pause still
			// counts.
			if (!staySuspended) {
				stayStartTime = System.currentTimeMillis();
			}
			stayItemIdInfo = new ItemIdInfo(currentArticle.mGroupId, currentArticle.mItemId, currentArticle.mAggrType);
			stayRefId = pendingRefId;
		} else {
			stayStartTime = 0L;
			stayItemIdInfo = null;
			stayRefId = 0L;
		}
		staySuspended = false;
		// The article is bound lazily on the first resume after it is set; relatedEntranceHelper
		// stays null until then.
		if (currentArticle != null && relatedEntranceHelper == null) {
			bindArticle(currentArticle);
		}
		if (pendingActivityResult) {
			ServiceManager.getServiceOrNull(PendingActionHandler.class).handlePending(getActivity());
		}
		// The flag is cleared on every resume, whether or not a pending action ran.
		pendingActivityResult = false;
		SchemeCallback schemaHandler = this.schemaHandler;
		if (schemaHandler != null) {
			schemaHandler.onResume();
		}
		ImpressionHelper impressionHelper = this.buzzImpressionHelper;
		if (impressionHelper != null) {
			impressionHelper.resume();
		}
	}

	@Override
	public void onPause() {
		Article currentArticle = article;
		if (currentArticle != null) {
			saveReadProgress(currentArticle.mGroupId, false);
		}
		VideoFullscreenController videoPlayer = this.videoPlayer;
		if (videoPlayer != null && !videoPlayer.isInlinePlay()) {
			this.videoPlayer.pause(context);
			if (getActivity().isFinishing()) {
				this.videoPlayer.exitFullscreen(true);
			}
		}
		updateScrollDepth();
		ArticleDetailViews detailViews = this.detailViews;
		Article pausedArticle = article;
		// Stay is reported only when the tracked item is still the shown article, so time is never
		// attributed to an article that has since been replaced.
		if (detailViews != null && pausedArticle != null && detailViews.contentLoaded && stayItemIdInfo != null
				&& pausedArticle.mGroupId == stayItemIdInfo.mGroupId) {
			tryReportStay();
		}
		if (!staySuspended) {
			stayStartTime = 0L;
		}
		stayItemIdInfo = null;
		stayRefId = 0L;
		appData.onDetailPause();
		if (detailViews != null) {
			detailViews.pageLifecycle.onPause();
			detailViews.loadState.onPause(context);
			if (isStateZero()) {
				WebViewUtils.pause(detailViews.primaryWebView);
			} else {
				WebViewUtils.pause(detailViews.fallbackWebView);
			}
			HybridWebUtils.onPause(context, detailViews.primaryWebView);
			if (!getActivity().isFinishing()) {
				// The delayed message is sent 120000 ms (2 minutes) after pausing, unless the
				// activity is finishing. onResume cancels it if the user returns sooner.
				handler.sendEmptyMessageDelayed(10011, 120000L);
			}
		}
		super.onPause();
		SchemeCallback schemaHandler = this.schemaHandler;
		if (schemaHandler != null) {
			schemaHandler.onPause();
		}
		// These reports run after super.onPause and flush the section, related-item and click
		// totals gathered while visible.
		reportSectionStay();
		reportRelatedStays();
		reportClickStats();
		ImpressionHelper impressionHelper = this.buzzImpressionHelper;
		if (impressionHelper != null) {
			impressionHelper.pause();
			ServiceManager.getServiceOrNull(ImpressionService.class).getImpressionManager()
					.saveImpressions(ArticleApplication.getInstance(), this.buzzImpressionHelper.getImpressions(), eventParamHelper);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		ArticleDetailViews detailViews = this.detailViews;
		if (detailViews != null && detailViews.pageLifecycle != null) {
			this.detailViews.pageLifecycle.onStop();
		}
		AsyncLoader<String, Article, SpipeItem, Void, ArticleDetailInfo> detailLoader = this.detailLoader;
		if (detailLoader != null) {
			detailLoader.stop();
		}
		AsyncLoader<String, Article, String, Void, ArticleExtraInfo> extraInfoLoader = this.extraInfoLoader;
		if (extraInfoLoader != null) {
			extraInfoLoader.stop();
		}
	}

	private void reportSectionStay() {
		if (sectionStartTime > 0L) {
			// Any open interval is folded into the total first. For example, 2500 ms is logged as
			// 2.5 seconds.
			sectionStayTime += System.currentTimeMillis() - sectionStartTime;
			sectionStartTime = 0L;
		}
		if (sectionStayTime > 0L) {
			AppEvents.SectionStay stayEvent = new AppEvents.SectionStay();
			stayEvent.mStayTime = sectionStayTime / 1000.0;
			logEvent(stayEvent, null, null, true);
			sectionStayTime = 0L;
		}
	}

	private void reportRelatedStays() {
		// Only related-item keys are reported, but every timing and flag is cleared, so each pause
		// starts a fresh window.
		if (impressionTimings.isEmpty()) {
			return;
		}
		for (String key : impressionTimings.keySet()) {
			if (Article.isRelatedKey(key)) {
				reportRelatedStay(key);
			}
		}
		impressionTimings.clear();
		boolFlags.clear();
	}

	private void reportRelatedStay(String key) {
		ArticleKeys record = impressionTimings.get(key);
		// The open interval is closed here. maxDuration keeps the longest single interval: with
		// 3000 ms already recorded (max 3000) and an open interval of 5000 ms, duration becomes
		// 8000 and max becomes 5000.
		if (record.startTime > 0L) {
			record.duration += System.currentTimeMillis() - record.startTime;
			record.maxDuration = Math.max(System.currentTimeMillis() - record.startTime, record.maxDuration);
			record.startTime = 0L;
		}
		RelatedArticleInfo info;
		if (record.data instanceof RelatedArticleInfo) {
			info = (RelatedArticleInfo) record.data;
		} else {
			info = null;
		}
		if (info == null) {
			return;
		}
		if (record.duration > 0L) {
			try {
				AppEvents.RelatedStay stayEvent = new AppEvents.RelatedStay();
				Map<String, Object> params = new HashMap<>();
				stayEvent.mStayTime = record.duration / 1000.0;
				stayEvent.mMaxStayTime = record.maxDuration / 1000.0;
				params.put("View Section", "Related");
				params.put("Group ID", String.valueOf(info.article.mGroupId));
				params.put("Item ID", String.valueOf(info.article.mItemId));
				params.put("Aggr Type", info.article.mAggrType);
				// Any failure, such as mLogExtra that is not valid JSON, drops this item's event
				// without affecting the others.
				logEvent(stayEvent, params, new JSONObject(info.article.mLogExtra), false);
				EventParamHelper helper = new EventParamHelper(eventParamHelper, RelatedArticleInfo.class.getName());
				helper.put("enter_from", "click_related");
				helper.put("comment_click_by", "click_other");
				EventParamUtils.putItemIdInfo(helper, (ItemIdInfo) info.article);
				EventParamUtils.putArticle(helper, article);
				StayV3Event v3Event = stayEvent.toV3Event(helper);
				v3Event.mDuration = record.duration;
				v3Event.mMaxDuration = record.maxDuration;
				EventSender.send(BaseApplication.getInstance(), v3Event);
			} catch (Exception ignored) {
			}
		}
	}

	@Override
	public void onDestroy() {
		// The exit event carries clickStats and is logged before the same map is handed to the
		// stats reporter.
		logEvent(new AppEvents.ExitDetail(), clickStats, null, true);
		StatsReporter.getInstance().report(clickStats);
		ArticleDetailViews detailViews = this.detailViews;
		if (detailViews != null) {
			detailViews.pageLifecycle.onDestroy();
			HybridWebUtils.destroy(detailViews.primaryWebView);
		}
		AsyncLoader<String, Article, SpipeItem, Void, ArticleDetailInfo> detailLoader = this.detailLoader;
		if (detailLoader != null) {
			detailLoader.destroy();
		}
		AsyncLoader<String, Article, String, Void, ArticleExtraInfo> extraInfoLoader = this.extraInfoLoader;
		if (extraInfoLoader != null) {
			extraInfoLoader.destroy();
		}
		ServiceManager.getServiceOrNull(WebViewDelegate.class).removeListener(this);
		SchemeCallback schemaHandler = this.schemaHandler;
		if (schemaHandler != null) {
			schemaHandler.onDestroy();
		}
		ArticleDetailViews currentViews = this.detailViews;
		if (currentViews != null && currentViews.retryHelper != null) {
			this.detailViews.retryHelper.release();
		}
		super.onDestroy();
		ServiceManager.getServiceOrNull(SubscribeService.class).getSubscribeManager().removeListener(this);
		EventBus.getDefault().c(this);
	}

	private void updateScrollDepth() {
		if (getContext() == null) {
			return;
		}
		updatePageUrl("");
		ImpressionContainer tracker = impressionTracker;
		if (tracker != null) {
			tracker.pauseImpression();
		}
		int viewportHeight = getViewportHeight();
		// A viewport height of 0 or less would break the divisions below, so nothing is recorded.
		if (viewportHeight <= 0) {
			return;
		}
		int contentHeight = getContentHeight();
		ScrollDepthInfo scrollDepthInfo = getOrCreatePageStat();
		if (scrollDepthInfo == null) {
			return;
		}
		// Depth counts the bottom of the deepest viewport. For example, a max scroll of 1200, a
		// viewport of 800 and content of 4000 give 0.5, and a smaller later value never lowers the
		// stored one.
		float percentage = (float) (scrollDepthInfo.maxScrollHeight + viewportHeight) / contentHeight;
		scrollDepthInfo.percentage = Math.max(scrollDepthInfo.percentage, percentage);
		// This is ceiling division: 4000/800 gives 5 screens, 4100/800 gives 6.
		scrollDepthInfo.screenCount = contentHeight / viewportHeight + (contentHeight % viewportHeight != 0 ? 1 : 0);
	}

	private int getScreenCount() {
		int viewportHeight = getViewportHeight();
		int contentHeight = getContentHeight();
		return contentHeight / viewportHeight + (contentHeight % viewportHeight != 0 ? 1 : 0);
	}

	void startStayTimer(ArticleDetailViews views) {
		if (views == null) {
			return;
		}
		Article currentArticle = article;
		if (isPageVisible() && currentArticle != null) {
			ItemIdInfo stayItemIdInfo = this.stayItemIdInfo;
			// When the shown article changes, the previous article's stay is reported and the
			// timer restarts for the new one.
			if (stayItemIdInfo == null || stayItemIdInfo.mGroupId != currentArticle.mGroupId) {
				tryReportStay();
				stayStartTime = 0L;
				this.stayItemIdInfo = new ItemIdInfo(currentArticle.mGroupId, currentArticle.mItemId, currentArticle.mAggrType);
			}
			stayRefId = pendingStayRefId;
			// A timer that is already running is not restarted, so repeated calls do not lose
			// elapsed time.
			if (stayStartTime <= 0L) {
				stayStartTime = System.currentTimeMillis();
			}
		}
	}

	private void tryReportStay() {
		if (!staySuspended) {
			ItemIdInfo stayItemIdInfo = this.stayItemIdInfo;
			// Nothing is reported while suspended, for an unknown or non-positive group ID, or
			// when no timer is running.
			if (stayItemIdInfo != null && stayItemIdInfo.mGroupId > 0L && stayStartTime > 0L) {
				reportStay();
			}
		}
	}

	private void reportStay() {
		long elapsed = System.currentTimeMillis() - stayStartTime;
		// A negative elapsed time, such as after a clock change, is clamped to 0 and never sent as
		// a negative stay.
		long stayTime = elapsed < 0L ? 0L : elapsed;
		AppEvents.StayPage stayEvent = new AppEvents.StayPage();
		stayEvent.mStayTime = stayTime / 1000.0;
		logEvent(stayEvent, null, null, true);
		EventSender.send(BaseApplication.getInstance(), stayEvent.toV3Event(eventParamHelper));
		SSWebView webView;
		if (isStateZero()) {
			webView = detailViews.primaryWebView;
		} else {
			webView = detailViews.fallbackWebView;
		}
		ReadPctEvent readEvent = new ReadPctEvent();
		readEvent.combineMapV3(EventParamUtils.getV3Params(eventParamHelper, null));
		readEvent.mPct = webView.getReadPct();
		readEvent.mPageCount = webView.getPageCount();
		EventSender.send(BaseApplication.getInstance(), readEvent);
		// Read stats are reset after sending so the next stay reports only new reading.
		webView.resetReadStats();
		staySuspended = false;
	}

	void setSmartView(ArticleDetailViews views, boolean smartView) {
		if (views != null && article != null) {
			views.smartView = smartView;
			if (views.headerView != null) {
				views.headerView.setInstantViewStyle(article.mSmartViewType);
			}
		}
	}

	@Override
	public EventParams getSourceParam() {
		AppEvents.SourceParams sourceParams = new AppEvents.SourceParams();
		sourceParams.combineJsonObject(detailSource);
		return sourceParams;
	}

	private EventParams buildArticleParams() {
		AppEvents.ArticleParams articleParams = new AppEvents.ArticleParams();
		Article currentArticle = article;
		if (currentArticle != null) {
			articleParams.combineEvent(ArticleEventHelper.buildEventParams(currentArticle));
		} else {
			articleParams.mGroupId = String.valueOf(groupId);
			articleParams.mItemId = String.valueOf(itemId);
			articleParams.mAggrType = aggrType;
		}
		articleParams.combineJsonObject(extraJson);
		return articleParams;
	}
}
