/*
 * Binds a feed item that carries a football match card model to a horizontal carousel of match
 * cards that snaps into place. It also handles taps, exposures and subscription changes coming
 * back from the card adapter. bindItem sets up the list, title, background, read-more entry and
 * bottom divider, then gives the adapter the matches plus one trailing empty model. A reminder tap
 * flips a match's subscription at once in FootballFollowManager.statusMap and in the adapter,
 * calls the repository in a coroutine, and undoes both if the call fails. Subscription changes
 * reported by the subscribe manager update the same map and the adapter, then save the card model
 * as JSON into the feed item, and onUnbind removes the listener and cancels both jobs.
 */
package com.ss.android.application.app.football.cards.viewholder

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.i18n.business.subscribe.service.SubscribeService
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.router.Router
import com.ss.android.application.app.core.AppContextHolder
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.football.event.FootballEvents
import com.ss.android.application.app.football.cards.FeedCardOverScrollRecyclerView
import com.ss.android.application.app.football.cards.FootballCardSnapHelper
import com.ss.android.application.app.football.cards.FootballMatchCardCallback
import com.ss.android.application.app.football.cards.FootballMatchCardLayoutManager
import com.ss.android.application.app.football.cards.adapter.FootballMatchCardAdapter
import com.ss.android.application.app.football.detail.FootballMatchDetail
import com.ss.android.application.app.football.entity.FootballMatchFeedCardItemModel
import com.ss.android.application.app.football.entity.FootballMatchFeedCardModel
import com.ss.android.application.app.football.schedule.FootballScheduleActivity
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.article.isKOL
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder
import com.ss.android.application.subscribe.SubscribeListener
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.getActivity5
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.topbuzz.feature.contract.FeedCardView
import com.ss.android.uilib.DebouncedClickListener
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.contextJob
import com.ss.android.uilib.carousel.CarouselHelper
import com.ss.android.uilib.carousel.CarouselItemHolder
import com.ss.android.uilib.carousel.CarouselListener
import com.ss.android.uilib.carousel.scroller.RecyclerCarouselScroller
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.recyclerview.RecyclerItemCallback
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx
import com.ss.android.utils.toJson
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Acts as the adapter's FootballMatchCardCallback and as a SubscribeListener. context supplies
 * colors and strings, the routing and activity lookup, and the job that scopes reminder requests.
 */
class FootballMatchCardFeedViewHolder(parent: ViewGroup,
                                      val context: Context,
                                      listAdapter: FeedCardView,
                                      listContext: ArticleActionCallback,
                                      private val statisticHelper: EventParamHelper)
    : BaseFeedHolder(parent,
                     context,
                     listAdapter,
                     listContext,
                     statisticHelper), FootballMatchCardCallback, SubscribeListener, RecyclerItemCallback
{

    // Gets this holder as its callback; the item decoration reads its itemCount to find the
    // trailing item.
    private var adapter = FootballMatchCardAdapter(this)
    private val repository = FootballMatchCardRepository()
    private val snapHelper = FootballCardSnapHelper()
    private var rootView: View? = null
    private var titleView: SSTextView? = null
    private var moreView: SSTextView? = null
    private var recyclerView: FeedCardOverScrollRecyclerView? = null
    private var titleGroup: Group? = null
    private var bottomReadMoreGroup: Group? = null
    private var bottomMoreView: SSTextView? = null
    private var bottomDivider: Space? = null
    private var carouselHelper: CarouselHelper? = null
    // Taken from the card model at bind time, then sent with detail routing and with exposure
    // events.
    private var imprId: String? = null
    private var category: String? = null

    // Pixel sizes set in bindView and read by the item decoration each time it computes offsets,
    // so they are in place before the list lays out.
    private var edgePadding: Int = 0
    private var itemSpacing: Int = 0
    private var endPadding: Int = 0

    // The last bound feed item and its card model. article is compared with new data to skip a
    // rebind, and both are written out by saveToDb.
    private var article: FeedItem? = null
    private var cardModel: FootballMatchFeedCardModel? = null


    override fun getLayoutId() = R.layout.football_feed_match_card_view_holder

    // The dp values are converted with the application context; for example, 16dp at density 2.0
    // gives 32 px.
    override fun bindView(itemView: View?, eventParamHelper: EventParamHelper?) {
        if (itemView == null) {
            return
        }
        bindViews()
        val context = BaseApplication.getInst()
        edgePadding = 16.dpToPx(context).toInt()
        itemSpacing = 10.dpToPx(context).toInt()
        endPadding = 6.dpToPx(context).toInt()
    }

    private fun bindViews() {
        recyclerView = itemView.findViewById(R.id.feed_item_football_card_list)
        moreView = itemView.findViewById(R.id.feed_item_football_card_more)
        titleGroup = itemView.findViewById(R.id.football_card_title_group)
        bottomReadMoreGroup = itemView.findViewById(R.id.football_bottom_read_more_group)
        bottomMoreView = itemView.findViewById(R.id.feed_item_football_card_bottom_more)
        bottomDivider = itemView.findViewById(R.id.football_card_bottom_divider)
        titleView = itemView.findViewById(R.id.feed_item_football_card_title)
        rootView = itemView.findViewById(R.id.football_feed_match_card_root_view)
        moreView?.setOnClickListener {
            launchScheduleActivity()
        }
        recyclerView?.layoutManager = FootballMatchCardLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // The count includes the appended empty model, so the last position is that
                // trailing model whenever matches exist. Position 0 is checked first. With three
                // matches the count is 4: position 0 gets edgePadding on the left and itemSpacing
                // on the right, positions 1 and 2 get only itemSpacing on the right, and position
                // 3 gets endPadding on the left and edgePadding on the right.
                val position = parent.getChildAdapterPosition(view)
                // 控制头部, 尾部距离父布局左右16dp, 中间item间距10dp
                if (position == 0) {
                    // 头
                    outRect.set(edgePadding, 0, itemSpacing, 0)
                } else if (position == adapter.itemCount - 1) {
                    // 额外的 item
                    outRect.set(endPadding, 0, edgePadding, 0)
                } else {
                    // 中间
                    outRect.set(0, 0, itemSpacing, 0)
                }

            }
        })
    }


    override fun bindItem(data: FeedItem?,
                          position: Int,
                          isShowShowDebugModeBage: AtomicBoolean?) {
        // Items without the card extension are skipped. When the new data equals the previous
        // article, the method returns, so the adapter and carousel are rebuilt only for new data.
        val footballCardModel = data?.getExtension(FootballMatchFeedCardModel::class.java) ?: return
        // 防止重复bind
        if (data == article) {
            return
        }
        cardModel = footballCardModel
        article = data
        category = data.category
        // Each new bind sets the adapter again, attaches the snap helper and builds a fresh
        // CarouselHelper over the list. Manual enabling, auto-play and looping are off and the
        // indicator is on; scrollListener is what opens the schedule when the user drags past the
        // end.
        recyclerView?.setAdapter(adapter)
        snapHelper.attachToRecyclerView(recyclerView)
        carouselHelper = CarouselHelper(RecyclerCarouselScroller(recyclerView))
        carouselHelper?.setListener(scrollListener)
        carouselHelper?.setEnabled(false)
        carouselHelper?.setAutoPlay(false)
        carouselHelper?.setLooping(false)
        carouselHelper?.setShowIndicator(true)
        imprId = footballCardModel.imprId.toString()
        titleView?.text = footballCardModel.title
        // The "180" category hides the title group and uses the C0_test background. Any other
        // category shows the title, hides the divider and uses C5_test.
        if (data.category == "180") {
            ViewUtils.setVisibility(titleGroup, View.GONE)
            rootView?.setBackgroundColor(ContextCompat.getColor(context, R.color.C0_test))
            // 根据下一条 item 的类型决定底部分割线是否显示
            val nextItem = dataModel?.getItem(position + 1)
            // The divider shows when the next item's article is KOL or uses the large video list
            // style. When there is no FeedItem at position + 1, the divider is left as it was.
            if (nextItem != null && nextItem is FeedItem) {
                val model = nextItem
                if ((model.article?.isKOL() == true)) {
                    ViewUtils.setVisibility(bottomDivider, View.VISIBLE)
                } else if (model.article?.mListStyle == Article.LIST_STYLE_VIDEO_LARGE) {
                    ViewUtils.setVisibility(bottomDivider, View.VISIBLE)
                } else {
                    ViewUtils.setVisibility(bottomDivider, View.GONE)
                }
            }
        } else {
            ViewUtils.setVisibility(titleGroup, View.VISIBLE)
            ViewUtils.setVisibility(bottomDivider, View.GONE)
            rootView?.setBackgroundColor(ContextCompat.getColor(context, R.color.C5_test))
        }

        // 如果tip字段不为空的话，则展示底部的“阅读更多”卡片入口
        if (footballCardModel.tip.isNullOrEmpty()) {
            ViewUtils.changeVisibility(bottomReadMoreGroup, View.GONE)
            ViewUtils.setVisibility(bottomDivider, View.GONE)
        } else {
            ViewUtils.changeVisibility(bottomReadMoreGroup, View.VISIBLE)
            // This entry uses a debounced listener, while the top more view uses a plain one; both
            // open the schedule screen.
            bottomMoreView?.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(view: View?) {
                    launchScheduleActivity()
                }
            })
            ViewUtils.setVisibility(bottomDivider, View.VISIBLE)
            bottomMoreView?.text = footballCardModel.tip
        }
        // 关注状态改变监听
        ServiceManager.getService(SubscribeService::class.java).getManager().addListener(this)
        carouselHelper?.setListener(scrollListener)
        // 更新item
        val itemModels = footballCardModel.items
        // A missing or empty match list hides the whole card and returns before the adapter gets
        // new items.
        if (itemModels.isNullOrEmpty()) {
            ViewUtils.setVisibility(rootView, View.GONE)
            return
        }
        // Copies into a new list so that appending the empty model leaves the model's own list
        // untouched; for example, 3 matches become 4 adapter items.
        val currentModel = ArrayList<FootballMatchFeedCardItemModel>()
        currentModel.addAll(itemModels)
        // 末尾追加一个空model
        val emptyModel = FootballMatchFeedCardItemModel(null, null)
        currentModel.add(emptyModel)
        adapter.setItems(currentModel)
        ViewUtils.setVisibility(rootView, View.VISIBLE)
    }

    // Toggles the reminder for one match. It returns at once when the match has no id or a request
    // for it is still loading. Otherwise it marks the match as loading and refreshes its item with
    // the unchanged subscribed flag, then sends the request.
    override fun onMatchHidden(matchModel: FootballMatchFeedCardItemModel) {
        if (matchModel.match?.id == null) {
            return
        }
        if (matchModel.isLoading) {
            return
        }
        matchModel.isLoading = true
        adapter.updateSubscription(matchModel.match.id, matchModel.match.subscribed)
        // Only one request runs per holder at a time, so a newer tap on any match cancels the
        // previous one. The scope combines the context's job with the fast main dispatcher, so the
        // adapter and toast calls run on that dispatcher.
        reminderJob?.cancel()
        reminderJob = CoroutineScope(contextJob(context) + ThreadPools.getFastMainDispatcher())
            .launch {
                // The target state is the opposite of the current flag. For example, an
                // unsubscribed match gives subscribed = true, which is written to statusMap before
                // the request. If the request then fails, the map and adapter go back to false.
                val subscribed = matchModel.match.subscribed.not()
                val matchId = matchModel.match.id
                FootballFollowManager.statusMap[matchId] = subscribed
                val subscribeFootballMatch = repository.subscribeFootballMatch(subscribed, matchId)
                matchModel.isLoading = false
                // Any status other than 1 counts as failure, and the cache and the adapter are set
                // back to the state before the tap.
                if (subscribeFootballMatch.status != 1) {
                    FootballFollowManager.statusMap[matchId] = !subscribed
                    adapter.updateSubscription(matchId, !subscribed)
                    return@launch
                }
                // Only on success is the subscribe manager told, followed by the toast. Turning a
                // reminder on also sends RemindOpenEvent with the source "recommend_card".
                ServiceManager.getService(SubscribeService::class.java).getManager().setSubscriptionByName(matchId,
                        subscribed)
                if (subscribed) {
                    ToastUtils.show(context.getString(R.string.football_match_reminder_success), Toast.LENGTH_SHORT)
                    StatisticSender.send(FootballEvents.RemindOpenEvent(matchId, matchModel.match.name, "recommend_card"))
                } else ToastUtils.show(context.getString(R.string.football_match_un_reminder_success), Toast.LENGTH_SHORT)
            }
        // A request cancelled by a newer tap or by unbind still ends its match's loading state, so
        // that match's reminder shows and takes taps again.
        reminderJob?.invokeOnCompletion {
            if (matchModel.isLoading) {
                matchModel.isLoading = false
                adapter.updateSubscription(matchModel.match.id, matchModel.match.subscribed)
            }
        }
    }

    // reminderJob holds the latest reminder request and saveJob the latest database write; each
    // new job cancels the one before it.
    private var reminderJob: Job? = null
    private var saveJob: Job? = null
    // Stores the whole card model as JSON in the article's language field and updates the feed
    // item on the background dispatcher, so subscription state stays with the cached item. Nothing
    // is written when no article is bound.
    private fun saveToDb() {
        saveJob?.cancel()
        saveJob = CoroutineScope(ThreadPools.getBackgroundDispatcher())
            .launch {
                article?.language = cardModel?.toJson()
                article?.let { AppContextHolder.getInstance(BaseApplication.getInst()).updateFeedItem(it) }
            }
    }

    override fun onViewMoreClicked(matchModel: FootballMatchFeedCardItemModel?) {
        launchScheduleActivity()
    }

    // Opens the detail route with the match id, impression id, category and the statistics bundle.
    // match_id is passed as null when the model has no match.
    override fun onMatchClicked(matchModel: FootballMatchFeedCardItemModel) {
        Router.buildRoute(context, "//topbuzz/football_detail")
            .withParam("match_id", matchModel.match?.id)
            .withParam("impr_id", imprId)
            .withParam("category", category)
            .withParam("arouter_extra_bundle_9527", statisticHelper.toBundle(null))
            .open()
    }

    // Hands the id to the adapter so that the card for this match is refreshed.
    override fun onMatchStatusChanged(matchId: String) {
        if (matchId == null) {
            return
        }
        adapter.updateMatchStatus(matchId)
    }

    // statusMap changes only for ids already in it, which onMatchHidden adds on a tap. The adapter
    // is updated for any name, null included, and the card is saved again.
    override fun onSubscribeChangedByName(channelName: String?, isSubscribed: Boolean) {
        if (FootballFollowManager.statusMap.containsKey(channelName)) {
            FootballFollowManager.statusMap[channelName!!] = isSubscribed
        }
        adapter.updateSubscription(channelName, isSubscribed)
        saveToDb()
    }

    // Makes the same adapter call as onMatchStatusChanged, keyed by the detail's matchId.
    override fun onDetailRequested(matchData: FootballMatchDetail) {
        adapter.updateMatchStatus(matchData.matchId)
    }

    // Cancelling reminderJob here still runs its completion handler, which clears any pending
    // loading state.
    override fun onUnbind() {
        ServiceManager.getService(SubscribeService::class.java).getManager().removeListener(this)
        carouselHelper?.setListener(null)
        saveJob?.cancel()
        reminderJob?.cancel()
    }

    // Sends one show event per exposed match, with enter_from and category_name taken from the
    // statistics helper; the match id and name may be null.
    override fun onMatchExposed(matchModel: FootballMatchFeedCardItemModel) {
        val event = FootballEvents.RecommendCardShowEvent(imprId, matchModel.match?.id,
                                                          statisticHelper.getString("enter_from"),
                                                          statisticHelper.getString("category_name"),
                                                          matchModel.match?.name)
        StatisticSender.send(event)
    }

    // Opens the schedule once when the carousel reports position 3 and the rate, truncated to an
    // integer and negated, exceeds 30. For example, rate -31.7 gives rad 31 and fires, while -30.9
    // gives 30 and does not. triggered stops repeats until another position is reported or onReset
    // runs.
    private val scrollListener: CarouselListener = object : CarouselListener {
        private var triggered = false
        override fun onScrolled(holder: CarouselItemHolder,
                                position: Int,
                                rate: Float) {
            val rad = -rate.toInt()
            if (position == 3) {
                if (!triggered && rad > 30) {
                    this@FootballMatchCardFeedViewHolder.onViewMoreClicked(null)
                    triggered = true
                }
            } else {
                triggered = false
            }
        }

        override fun onReset() {
            triggered = false
        }
    }

    // Does nothing when no activity can be found from context. Otherwise it starts the schedule
    // screen with the source "recommend_card_show".
    private fun launchScheduleActivity() {
        getActivity5(context)?.let {
            val intent = Intent(it, FootballScheduleActivity::class.java)
            intent.putExtra("source", "recommend_card_show")
            it.startActivity(intent)
        }
    }
}
