/*
 * Shows a full-screen feed that plays one video per row, built on the recent-articles feed
 * fragment. onCreate copies the tapped item from saved feed page state into initialItem and starts
 * its download. onActivityCreated seeds the adapter with that item and attaches the snap helper,
 * and the base query machinery then loads more items around it. The query hooks drive the loading
 * placeholders and a one-time swipe hint, and showOrDeferArticle snaps to the next row unless a
 * comment UI is open. Resume and pause bracket visibleStartTime to send enter and stay statistics,
 * and immersiveHelper's source tag records how the page was left.
 */
package com.ss.android.application.article.feed.immersive

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.i18n.business.framework.init.service.InitSettings
import com.bytedance.i18n.business.opinions.service.OpinionsViewHolderService
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.event.AppEvents
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.detail.DetailPlaceHolderView
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFragment
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.ArticleQuery
import com.ss.android.application.article.feed.ArticleRecentFragment
import com.ss.android.application.article.feed.immersive.comment.ImmersiveVideoCommentDialog
import com.ss.android.application.article.video.event.ArticleEvent
import com.ss.android.application.article.video.event.TimedArticle
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.immersive.VolumeChangeReceiver
import com.ss.android.utils.ErrorReporter
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.topbuzz.feature.contract.ArticleProvider
import com.ss.android.topbuzz.feature.contract.FlagHolder
import com.ss.android.topbuzz.feature.contract.ToggleableView
import com.ss.android.utils.kit.string.StringUtils
import com.ss.android.utils.toArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class ImmersiveVideoFeedFragment : ArticleRecentFragment(), View.OnClickListener, ToggleableView {
  private var placeHolderView: DetailPlaceHolderView? = null
  private var loadingPlaceHolderView: DetailPlaceHolderView? = null
  /**
   * Looked up in the activity's layout, not the fragment's. The lazy keeps its first result, so a
   * null from an access before the activity has that view stays null.
   */
  private val mNextViewTipViewGroup: View? by lazy {
    activity?.findViewById<View>(R.id.next_video_tip_layout)
  }

  /**
   * Set in onResumeRefresh. reportPageStay sends an event only while this is above 0 and then
   * resets it to 0, so a pause with no resume in between sends nothing.
   */
  private var visibleStartTime: Long = 0
  /**
   * A copy of the tapped item, marked selected so that scrollToFirstUnread lands on it. It stays
   * null when the activity intent has no data key.
   */
  private var initialItem: FeedItem? = null
  private var groupId: Long = 0
  /**
   * Becomes true on the first non-empty list. After that getExtraItems returns null and
   * prepareQuery stops sending groupId.
   */
  private var hasLoadedData = false
  private var fromNotification = false
  private var sourceCategory: String? = null

  private var playHelper: ImmersiveSnapHelper? = null
  private lateinit var receiver: VolumeChangeReceiver
  private var commentFragmentTag: String? = null
  private var firstItemSkipped = false
  /**
   * Set by prepareQuery on an attached fragment and cleared at the start of each onResumeRefresh.
   */
  private var dataLoaded2: Boolean = false
  /**
   * Remembers that the tip was visible when the player went full screen, so onConfigurationChanged
   * can show it again afterwards.
   */
  private var nextTipShown: Boolean = false
  /**
   * Once the user drags downward, onConfigurationChanged never shows the tip again.
   */
  private var scrolledByUser: Boolean = false
  private var pendingInitialLoad = false
  private var commentsVisible = false
  /**
   * Picks the enter_type: the first resume reports "click" and later ones report "resume", unless
   * the page was opened from a notification ("click_push").
   */
  private var resumeCount = 0

  /**
   * showOrDeferArticle sets this to true, a dark-cover tap sets it to false, and setEnabled writes
   * it directly.
   */
  override var isToggled: Boolean
    get() = commentsVisible
    set(value) {
      commentsVisible = value
    }

  private val scrollListener2: RecyclerView.OnScrollListener =
      object : RecyclerView.OnScrollListener() {
    override fun onScrolled(
      recyclerView: RecyclerView, dx: Int, dy: Int
    ) {
      super.onScrolled(recyclerView, dx, dy)
      // Counts only downward finger drags while the hint flag is set. Scrolls in any other state,
      // such as settling after a fling, leave the tip and scrolledByUser unchanged.
      if (dy > 0 && FlagHolder.getFlag() && recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
        com.ss.android.uilib.utils.ViewUtils.setVisibility(mNextViewTipViewGroup, View.GONE)
        scrolledByUser = true
      }
    }
  }

  /**
   * Reads and clears the flag: the first call after the adapter was seeded returns true, and every
   * later call returns false.
   */
  fun consumeInitialLoad(): Boolean {
    val refresh = pendingInitialLoad
    pendingInitialLoad = false
    return refresh
  }

  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    val arguments = arguments
    // A missing argument falls back to 0, null or false. A groupId of 0 later shows the full-page
    // loading spinner.
    this.groupId = arguments?.getLong("group_id", 0L) ?: 0L
    this.sourceCategory = arguments?.run { getString("source_category") }
    this.fromNotification = arguments?.getBoolean("from_notification", false) ?: false
    val intent = activity?.intent
    // Without a data key there is nothing to seed, so initialItem stays null and the list comes
    // wholly from the query.
    val listType = intent?.getIntExtra("list_type", 1) ?: 1
    val key = intent?.getStringExtra("article_list_data_key")
    if (key == null) {
      return
    }
    val data = AppData.getInstance().getFeedPageState(listType, key)
    // The saved position indexes the saved items. A null state, null items or an out-of-range
    // index returns quietly through getOrNull.
    val index = data?.position ?: return
    val feedItem = (data.items ?: return).getOrNull(index) ?: return
    if (feedItem.article == null) {
      ErrorReporter.logError(RuntimeException("Unexpected Null Article!"))
      return
    }
    // The row gets its own Article instance with the same group, item and aggregation ids, filled
    // by copyFrom. The subscribe item is then assigned explicitly.
    val fakeArticle = Article(feedItem.article!!.mGroupId, feedItem.article!!.mItemId,
        feedItem.article!!.mAggrType)
    fakeArticle.copyFrom(feedItem.article)
    fakeArticle.mSubscribeItem = feedItem.article?.mSubscribeItem
    this.initialItem = FeedItem("541", feedItem.source, feedItem.time, fakeArticle).also {
      it.selected = true
    }
    // Starts the original article's download before any view exists. onDestroy clears the
    // downloaded mark for the seed's preloadKey.
    val downloadManager = ServiceManager.getService(VideoCommonService::class.java).getDownloadManager()
    downloadManager.downloadWithCallback(BaseApplication.getInst(), feedItem.article!!, null)
  }

  override fun addFooter() {
    // The loading placeholder is installed through setHeaderLayout. Its row is the header counted
    // in headerCount when list indexes are turned into adapter positions.
    adapter2?.setHeaderLayout(R.layout.detail_loading_placeholder_layout, this)
  }

  override fun onFooterCreated(view: View?) {
    (view as? DetailPlaceHolderView)?.let {
      placeHolderView = it
      placeHolderView?.setRetryClickListener { retryLoad() }
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    viewGroup: ViewGroup?,
    bundle: Bundle?
  ): View? {
    val view = super.onCreateView(inflater, viewGroup, bundle)
    // Tapping the tip hides it and advances one row.
    mNextViewTipViewGroup?.setOnClickListener {
      com.ss.android.uilib.utils.ViewUtils.setVisibility(mNextViewTipViewGroup, View.GONE)
      playHelper?.snapToNext()
    }
    loadingPlaceHolderView = view?.findViewById(R.id.loading_place_holder)
    // Only a page with no group_id shows the full-page spinner. onQueryFinished hides it in both
    // of its branches.
    if (groupId == 0L) {
      loadingPlaceHolderView?.showLoading()
    }

    // The guard avoids a second registration. onDestroyView unregisters, so each view lifetime
    // registers once.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this)
    }
    return view
  }

  override fun createAdapter(): ArticleListAdapter {
    // activity!! requires the fragment to be attached. The adapter pages by getRequestLimit, which
    // is 20.
    return ImmersiveListAdapter(
        activity!!, this, feedView, this,
        getRequestLimit(), paramHelper, mCategoryProvider
    ).apply {
      setClickListener(this@ImmersiveVideoFeedFragment)
      setImmersiveFragment(this@ImmersiveVideoFeedFragment)
    }
  }

  override fun onActivityCreated(bundle: Bundle?) {
    super.onActivityCreated(bundle)
    // The helper exists only from here on. Earlier calls such as snapToNext go through ?. and do
    // nothing.
    playHelper = ImmersiveSnapHelper()
    playHelper?.attachToRecyclerView(recyclerView)
    recyclerView?.addOnScrollListener(scrollListener2)

    // The seed is inserted only on a fresh start, not when the fragment is restored from saved
    // state.
    if (bundle == null) {
      getExtraItems()?.let {
        pendingInitialLoad = true
        adapter2?.replaceItems(it)
      }
    }

    // Resumes the activity's postponed enter transition on the list's first frame.
    recyclerView?.run {
      viewTreeObserver.addOnPreDrawListener(
          OneShotPreDrawListener(this, viewTreeObserver, this@ImmersiveVideoFeedFragment))
    }
  }

  override fun onResumeRefresh() {
    dataLoaded2 = false
    resumeCount++
    val streamEnterEvent = AppEvents.StreamEnterEvent().apply {
      combineEvent(statistics)
      isSubCategory = 1
    }
    val ev3 = streamEnterEvent.toV3(paramHelper).apply {
      combineMapV3(mapOf<String, Any>("enter_type" to (if (fromNotification) {
        "click_push"
      } else {
        if (resumeCount == 1) {
          "click"
        } else {
          "resume"
        }
      })))
    }
    StatisticSender.send(BaseApplication.getInst(), streamEnterEvent)
    StatisticSender.send(BaseApplication.getInst(), ev3)

    visibleStartTime = System.currentTimeMillis()
    val items = articleList
    val size = items?.size ?: 0
    // A list of 3 or fewer items, such as the single seed, triggers a forced reload. A list of 4
    // or more re-focuses the current or first selected row instead.
    if (!dataLoaded2 && size <= 3) {
      retryLoad()
    } else {
      if (currentArticle != null) {
        val adapter = adapter2 as? ImmersiveListAdapter ?: return
        // Adapter position is the list index plus headerCount. For example, index 2 with one
        // header gives position 3.
        val position = adapter.articles.indexOf(currentArticle) + adapter.headerCount
        // If the row is not laid out yet, it is marked selected, everything is rebound, and it is
        // focused once its holder appears.
        if (recyclerView?.findViewHolderForAdapterPosition(position) == null) {
          currentArticle!!.selected = true
          adapter.notifyDataSetChanged()
          postScrollToPosition(adapter, position, 200)
        } else if (currentArticle!!.article?.isH5VideoSource() == true) {
          // H5 video rows get their focus 100 ms later instead of immediately.
          recyclerView?.postDelayed(ScrollToPositionRunnable(adapter, position), 100)
        } else {
          adapter.onFocus(position, position)
        }
      } else {
        scrollToFirstUnread()
      }
    }
  }

  private fun scrollToFirstUnread() {
    // Continues only when the list has items and nothing is laid out at adapter position 1, the
    // first row after a single header.
    val selected = articleList?.isNotEmpty() == true
        && recyclerView?.findViewHolderForAdapterPosition(1) == null
    if (!selected) {
      return
    }
    val adapter = adapter2 as? ImmersiveListAdapter ?: return
    // Uses the first selected item. If none is selected, item 0 is marked selected and used,
    // giving adapter position 0 + headerCount.
    var scrollTo = articleList!!.indexOfFirst { it.selected }
    if (scrollTo == -1) {
      articleList!!.getOrNull(0)?.selected = true
      scrollTo = 0
    }
    // The adapter is refilled with a copy of the list before the scroll is posted.
    adapter.replaceItems(articleList!!.toArrayList())
    postScrollToPosition(adapter, scrollTo + adapter.headerCount, 300)
  }

  class ScrollToPositionRunnable(
    private val adapter: ImmersiveListAdapter,
    private val position: Int
  ) : Runnable {
    override fun run() {
      adapter.onFocus(position, position)
    }
  }

  class DelayedScrollRunnable(
    private val adapter: ImmersiveListAdapter,
    private val position: Int
  ) : Runnable {
    override fun run() {
      adapter.onFocus(position, position)
    }
  }

  /**
   * Polls for the row. Once its holder exists, focus runs after the delay. Until then the check is
   * re-posted, first after the given delay and then every 100 ms.
   */
  private fun postScrollToPosition(adapter: ImmersiveListAdapter, position: Int, delay: Long) {
    if (recyclerView?.findViewHolderForAdapterPosition(position) != null) {
      recyclerView?.postDelayed(DelayedScrollRunnable(adapter, position), delay)
      return
    }
    // The holder is not laid out yet, check again later
    recyclerView?.postDelayed(Runnable { postScrollToPosition(adapter, position, 100) }, delay)
  }

  private class OneShotPreDrawListener(
    private val view: View,
    private var observer: ViewTreeObserver,
    private val fragment: ImmersiveVideoFeedFragment
  ) : ViewTreeObserver.OnPreDrawListener {

    /**
     * Returns true so the frame still draws. The stored observer may no longer be alive, and a
     * dead ViewTreeObserver throws on use, so removal then goes through the view's current
     * observer.
     */
    override fun onPreDraw(): Boolean {
      fragment.activity?.supportStartPostponedEnterTransition()
      if (observer.isAlive) {
        observer.removeOnPreDrawListener(this)
      } else {
        view.viewTreeObserver.removeOnPreDrawListener(this)
      }
      return true
    }
  }

  override fun showOrDeferArticle(holder: ArticleProvider?, feedItem: FeedItem?) {
    if (!isAdded) {
      return
    }
    // While the comment dialog or the "WriteComment" bottom bar is present, the video is paused
    // and the page does not advance.
    val opinionActive = findCommentFragment() != null ||
        childFragmentManager.findFragmentByTag("WriteComment") is
            CommentBottomBarFragment
    if (opinionActive) {
      videoPlayer.pause()
      return
    }
    com.ss.android.uilib.utils.ViewUtils.setVisibility(mNextViewTipViewGroup, View.GONE)
    // Marks the page toggled, advances one row and reports the advance.
    isToggled = true
    playHelper?.snapToNext()
    immersiveHelper.reportVideoNext(paramHelper)
  }

  override fun getExtraItems(): ArrayList<FeedItem>? {
    // Offers the seed only until the first non-empty list has arrived.
    return if (!hasLoadedData && initialItem != null) {
      arrayListOf(initialItem!!)
    } else {
      null
    }
  }

  private fun getPinnedItem(): FeedItem? {
    return initialItem
  }

  override fun onDestroyView() {
    super.onDestroyView()
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this)
    }
  }

  override fun isMultiSelectMode(): Boolean {
    // True only when the host is ImmersiveVideoFeedActivity.
    return activity is ImmersiveVideoFeedActivity
  }

  override fun onArticleListReceived(flag: Boolean, query: ArticleQuery?) {
    super.onArticleListReceived(flag, query)
    // A null list counts as empty. An empty list logs an error and leaves hasLoadedData false, so
    // the seed and groupId keep being used on the next query.
    val isEmpty = articleList?.isNotEmpty() != true
    if (isEmpty) {
      ErrorReporter.logError(RuntimeException("Empty InnerOpinion!"))
    } else {
      hasLoadedData = true
    }
    // At least 3 items are needed to offer the hint; for example, 3 items show it and 2 do not.
    if (!isEmpty && articleList!!.size > 2) {
      showSwipeHintOnce()
    }
  }

  private fun showSwipeHintOnce() {
    // The flag is shared through FlagHolder and set before the tip is shown, so the tip appears at
    // most once while the flag stays set.
    if (!FlagHolder.getFlag()) {
      FlagHolder.setFlag(true)
      com.ss.android.uilib.utils.ViewUtils.setVisibility(mNextViewTipViewGroup, View.VISIBLE)
    }
  }

  override fun prepareQuery(query: ArticleQuery?) {
    super.prepareQuery(query)
    val id = groupId
    // The group id goes into extraTitle only for the first load of a page opened from a
    // notification. For example, group 123 sends "123". Otherwise the field is cleared, so later
    // pages do not repeat it.
    if (fromNotification && !hasLoadedData && id > 0) {
      query?.extraTitle = id.toString()
    } else {
      query?.extraTitle = null
    }
    // An empty sourceCategory leaves extraCity as the base query set it.
    if (!StringUtils.isEmpty(sourceCategory) && query != null) {
      query.extraCity = sourceCategory
    }
    // A detached fragment still gets its query fields set, but the placeholder and dataLoaded2 are
    // left unchanged.
    if (!isAdded) {
      return
    }
    placeHolderView?.showLoading()
    dataLoaded2 = true
  }

  override fun retryLoad() {
    // Clears hasLoaded2 and forces a reload before the base retry, so the request is not skipped.
    hasLoaded2 = false
    setForceReload(true)
    super.retryLoad()
  }

  override fun onQueryFinished(
    hasResult: Boolean,
    articleQuery: ArticleQuery?
  ) {
    super.onQueryFinished(hasResult, articleQuery)
    if (!isAdded) {
      return
    }
    // With a query and a placeholder, the placeholder shows the load-more state from hasMore and
    // tip. Otherwise it shows an error. Both paths hide the full-page spinner.
    if (articleQuery != null && placeHolderView != null) {
      placeHolderView?.showLoadMoreError(articleQuery.hasMore, articleQuery.tip)
      com.ss.android.uilib.utils.ViewUtils.setVisibility(loadingPlaceHolderView, View.GONE)
    } else {
      placeHolderView?.showError(hasResult, articleQuery?.tip)
      com.ss.android.uilib.utils.ViewUtils.setVisibility(loadingPlaceHolderView, View.GONE)
    }
  }

  override fun onTopBuzzAction(
    holder: ArticleProvider,
    item: FeedItem,
    pinView: View,
    playIconView: View?,
    play: Boolean,
    mute: Boolean
  ) {
    // Without the settings service, mute is passed through unchanged.
    val muted = ServiceManager.getServiceOrNull(InitSettings::class.java)?.isVideoMuted(mute) ?: mute
    // The resolved mute value is what the base receives. For H5 video rows it is also applied to
    // the player directly.
    super.onTopBuzzAction(
        holder,
        item,
        pinView,
        playIconView,
        play,
        muted
    )
    if (item.article?.isH5VideoSource() == true) {
      videoPlayer?.setMute(muted)
    }
  }

  override fun setItemSelected(item: FeedItem?, view: View?, flag: Boolean) {
    // A null item or article does nothing. Items with no comments get the default selection.
    val opinion = item?.article ?: return
    if (opinion.commentCount <= 0) {
      super.setItemSelected(item, view, flag)
      return
    }
    // The dialog's tag is stored so that findCommentFragment can find it later for the back press
    // and pause checks.
    commentId = opinion.mGroupId
    commentFragmentTag =
        ImmersiveVideoCommentDialog.show(childFragmentManager, opinion, paramHelper)
  }

  override fun onPause() {
    super.onPause()
    reportPageStay()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Releases the player, then clears the downloaded mark that onCreate's download left for the
    // seed's preloadKey.
    videoPlayer?.release(true)
    initialItem?.article?.run {
      val videoDownloadCtrl =
          ServiceManager.getService(VideoCommonService::class.java).getDownloadManager()
      videoDownloadCtrl.setDownloaded(this.preloadKey, false)
    }
    val context = context
    // The receiver is unregistered only when it was initialized and a context is still available.
    if (context != null && ::receiver.isInitialized) {
      context.unregisterReceiver(receiver)
    }
  }

  override fun onQueryFailed(failureType: String?) {
    placeHolderView?.showError(false)
    ErrorReporter.logError(Throwable("onPermissionRejected"))
  }

  override fun onClick(view: View?) {
    when (view?.id) {
      R.id.retry -> retryLoad()
      R.id.immersive_video_dark_cover -> {
        // The cover's tag carries the row holder. Clearing the toggle and snapping to that
        // holder's position makes the tapped row current. A holder without a view holder exits
        // onClick before the tip is hidden.
        val holder = view?.tag as? OpinionsViewHolderService
        if (holder != null) {
          isToggled = false
          playHelper?.let {
            val viewHolder = holder.getViewHolder() ?: return
            it.snapToPosition(viewHolder.adapterPosition)
          }
        }
        com.ss.android.uilib.utils.ViewUtils.setVisibility(mNextViewTipViewGroup, View.GONE)
      }
    }
  }

  override fun reportContentEnter(item: FeedItem?, map: MutableMap<String, Any>?, flag: Boolean) {
    // The pinned item's first report is skipped once
    if (item == getPinnedItem() && !firstItemSkipped) {
      firstItemSkipped = true
      return
    }
    super.reportContentEnter(item, map, flag)
  }

  private fun reportPageStay() {
    if (visibleStartTime > 0L) {
      // A negative duration, which happens when the clock moves back, is clamped to 0.
      var stayTime = System.currentTimeMillis() - visibleStartTime
      if (stayTime < 0) stayTime = 0
      val stayTimeEvent = AppEvents.StreamStayEvent()
      val extra = linkedMapOf<String, Any>().apply {
        set(
            "enter_type",
            if (fromNotification) {
              "click_push"
            } else {
              if (resumeCount == 1) {
                "click"
              } else {
                "resume"
              }
            }
        )
        // Group, item, media and impression ids are added only when the helper has a group id
        // above 0. leave_type consumes the tag set by handleBack, finishFragment or onSwipeExit.
        if (immersiveHelper.getGroupId() > 0) {
          set("group_id", immersiveHelper.getGroupId())
          set("item_id", immersiveHelper.getItemId())
          set("media_id", immersiveHelper.getMediaId())
          set("impr_id", immersiveHelper.getImprId())
          set("leave_type", immersiveHelper.consumeSourceTag())
        }
      }
      stayTimeEvent.run {
        combineEvent(statistics)
        // Milliseconds become seconds; for example, 12,500 ms is sent as 12.5.
        this.mStayTime = stayTime / 1000.0
        this.isSubCategory = 1
      }
      val evSubCategoryBackFromGoodsDetail = stayTimeEvent.toV3(eventParamHelper).apply {
        combineMapV3(extra)
      }
      StatisticSender.send(BaseApplication.getInst(), evSubCategoryBackFromGoodsDetail)
    }
    // Reset even when nothing was sent, so a second pause cannot report the same visit.
    visibleStartTime = 0
  }

  /**
   * Annotated here so that EventBus delivers this event to the registered fragment on the main
   * thread. The base handling then runs.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  override fun onCommentClickEvent(event: ArticleEvent) {
    super.onCommentClickEvent(event)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  override fun onVideoCommentCloseEvent(event: TimedArticle) {
    super.onVideoCommentCloseEvent(event)
  }

  fun handleBack(): Boolean {
    // Back first closes a comment dialog. Otherwise it tags the leave as "click" and passes back
    // to the player, for example to leave full screen, or to navigation. It returns true when back
    // was consumed.
    if (dismissCommentIfShowing()) {
      return true
    }

    immersiveHelper.setSourceTag("click")
    return if (videoPlayer != null) {
      videoPlayer!!.onBackPressed()
    } else {
      handleBackNavigation()
    }
  }

  override fun handleBackNavigation(): Boolean {
    immersiveHelper.setSourceTag("click")
    return super.handleBackNavigation()
  }

  private fun dismissCommentIfShowing(): Boolean {
    val fragment = findCommentFragment()
    if (fragment != null) {
      // The dialog's own back handling goes first, and it is dismissed only if that handling does
      // not consume back. Either way back counts as consumed.
      if (!fragment.handleBackPress()) {
        fragment.dismiss()
      }
      return true
    }
    return false
  }

  private fun findCommentFragment(): ImmersiveVideoCommentDialog? {
    // Returns null when detached, because the child fragment manager is unavailable then.
    return if (!isAdded) {
      null
    } else childFragmentManager.findFragmentByTag(commentFragmentTag)
        as? ImmersiveVideoCommentDialog
  }

  /** The page's back button closes it: the stay event reports a click leave. */
  fun finishFragment() {
    immersiveHelper.setSourceTag("click")
  }

  fun onSwipeExit() {
    // reportPageStay sends this as leave_type.
    immersiveHelper.setSourceTag("swipe")
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Entering full screen hides the tip and remembers that it was showing. Leaving full screen
    // shows it once more unless the user has dragged the list.
    if (videoPlayer != null && videoPlayer!!.isFullScreen()) {
      val nextTipView = mNextViewTipViewGroup
      nextTipShown = nextTipView != null && nextTipView.visibility == View.VISIBLE
      if (nextTipShown) {
        com.ss.android.uilib.utils.ViewUtils.setVisibility(mNextViewTipViewGroup, View.GONE)
      }
    } else {
      if (!scrolledByUser && nextTipShown) {
        com.ss.android.uilib.utils.ViewUtils.setVisibility(mNextViewTipViewGroup, View.VISIBLE)
        nextTipShown = false
      }
    }
  }

  override fun setEnabled(enabled: Boolean) {
    // Enabling or disabling maps directly onto the toggle state.
    isToggled = enabled
  }

  override fun getPageType(): Int {
    // The immersive video page (the base feed treats page type 20 as immersive).
    return 20
  }

  override fun setMode(mode: Int) {
    // The mode value is used as the adapter position to snap to.
    playHelper?.snapToPosition(mode)
  }

  override fun getClickSource(): String? {
    // Null when the enter_from parameter is missing or is not a String.
    return paramHelper?.getParam("enter_from") as? String
  }

  override fun showNotify(
    intValue: Int,
    text: String?,
    intValue2: Int,
    flag: Boolean,
    time: Long,
    flag2: Boolean,
    intValue3: Int
  ) {}

  /**
   * The page shows no notify (showNotify above), so a categories reload puts no notify row above
   * its videos: the snap helper reads the rows above them once, when it is attached.
   */
  override fun onCategoriesLoaded() {}

  fun onPostLoadArticle(article: Article?) {}

  fun onEmptyState() {}

  override fun getLayoutResId(): Int {
    return R.layout.immersive_video_feed_fragment_layout
  }

  fun resetScrollState() {}

  override fun getItemViewType(item: FeedItem?): Int {
    // Every item uses the same view type, whatever its content.
    return 11
  }

  fun getRequestLimit(): Int {
    // Page size passed to the adapter in createAdapter.
    return 20
  }
}
