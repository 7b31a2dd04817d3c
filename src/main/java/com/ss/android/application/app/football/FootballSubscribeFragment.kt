/*
 * Feed fragment that adds a header row listing the user's subscribed football forums.
 * buildSubscribeList filters the subscribe manager's items, and refreshTeams builds the horizontal
 * RecyclerView and adapter the first time a stored view and a context exist, then pushes the list
 * to it. Refreshes come from view creation while visible, from becoming visible, from subscribe
 * callbacks, from main-thread SubscribeEvent type 0, and from a delayed network request when the
 * list is empty and the guide is suppressed. onDestroyView drops the view references so the next
 * view gets a new list, and the listener added in onViewReady is removed in onDestroy.
 */
package com.ss.android.application.app.football

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.i18n.business.football.service.FootballServiceProxy
import com.bytedance.i18n.business.opinions.service.LazyOpinionsService
import com.bytedance.i18n.business.subscribe.service.SubscribeService
import com.bytedance.i18n.servicecache.ClaymoreServiceLoader
import com.ss.android.UserGuideProxy
import com.ss.android.application.app.football.cards.viewholder.FootballCardAdapterView
import com.ss.android.application.app.football.entity.FootballTeamItemModel
import com.ss.android.application.app.football.entity.ProfileImageItem
import com.ss.android.application.article.feed.ArticleRecentFragment
import com.ss.android.application.article.feed.holder.common.BaseFeedViewHolder
import com.ss.android.application.article.feed.holder.common.FeedHolderListener
import com.ss.android.application.subscribe.SubscribeEvent
import com.ss.android.application.subscribe.SubscribeListener
import com.ss.android.application.subscribe.model.SubscribeForum
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.BzImage
import com.ss.android.network.utils.NetworkListener
import com.ss.android.topbuzz.feature.contract.DetailPageWithActions
import com.ss.android.uilib.utils.ssDp
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FootballSubscribeFragment : ArticleRecentFragment(), FeedHolderListener, SubscribeListener,
    DetailPageWithActions {
    override fun onViewReady() {
        super.onViewReady()
        // Registers header config 103 with this fragment and subscribes it to manager changes; the
        // listener is removed again in onDestroy.
        adapter2.addHeaderConfig(103, true, this)
        ClaymoreServiceLoader.load(SubscribeService::class.java).getManager().addListener(this)
    }

    /**
     * Root in which refreshTeams finds subscribed_source_list; it is set in onViewCreated2 and
     * cleared in onDestroyView.
     */
    private var subscribedView: View? = null

    /**
     * refreshTeams() is a no-op until this view is stored.
     */
    override fun onViewCreated2(view: View?) {
        subscribedView = view
        // When the fragment is hidden the refresh waits for setUserVisibleHint(true).
        if (userVisibleHint) {
            refreshTeams()
        }
    }

    override fun onSubscribeChanged(id: Long, isAdd: Boolean, requestId: Int) {
        // The football service is told first, then the row is rebuilt from the manager's current
        // items.
        FootballServiceProxy.notifyUserSubscriptionChanged(id, isAdd)
        refreshTeams()
    }

    override fun onSubscribeStateChanged(id: Long, isForum: Boolean) {
    }

  private fun toProfileImage(image: BzImage) = ProfileImageItem(image, null, null)

    /**
     * Keeps only SubscribeForum items with a positive id that are official or invite forums, in
     * the manager's order. The last field is 2 for official and 1 for invite-only, so a forum that
     * is both gets 2, and userSubscription 1 marks it subscribed. With no match the list is empty.
     */
    fun buildSubscribeList(): List<FootballTeamItemModel> {
        val list = mutableListOf<FootballTeamItemModel>()
        val items = ClaymoreServiceLoader.load(SubscribeService::class.java).getManager().subscribedItems
        items.forEach {
            if (it is SubscribeForum) {
                if (it.id > 0 && (it.isOfficialForum || it.isInviteForum)) {
                    list.add(FootballTeamItemModel(
                            it.id.toString(),
                            it.name,
                            null,
                      it.avatar?.let { it1 -> toProfileImage(it1) },
                            it.userSubscription == 1,
                            0,
                            if (it.isOfficialForum) 2 else 1
                    ))
                }
            }
        }
        return list
    }

    /**
     * Stays null until refreshTeams first runs with a view and a context; it is created together
     * with adapter3.
     */
    private var recyclerView2: RecyclerView? = null

    private var adapter3: FootballCardAdapterView? = null

    /**
     * Does nothing without an attached activity. It sets source to "auto" on the shared
     * eventParamHelper, where the value stays for later events, and refreshes the row and
     * dismisses the guide when the request starts. It is scheduled and cancelled only from
     * setUserVisibleHint.
     */
    private val refreshTask = Runnable {
        (activity)?.let {
            eventParamHelper.put("source", "auto")
            FootballServiceProxy.requestSubscribedTeams(it,
                    object : NetworkListener {
                        override fun onStart() {
                            refreshTeams()
                            UserGuideProxy.dismissGuide()
                        }

                        override fun onFinish() {
                        }
                    }
                    , eventParamHelper)
        }
    }

    private fun refreshTeams() {
        if (subscribedView == null) {
            return
        }
        // The list is rebuilt on every call so it always matches the manager's current state.
        val fontballTeams = buildSubscribeList()
        val context = context
        // The setup runs once per view, because recyclerView2 is non-null afterwards until
        // onDestroyView.
        if (recyclerView2 == null && context != null) {
            recyclerView2 = subscribedView?.findViewById(R.id.subscribed_source_list)
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView2?.layoutManager = layoutManager
            recyclerView2?.setFadingEdgeLength(0)
            recyclerView2?.isHorizontalFadingEdgeEnabled = false
          adapter3 = FootballServiceProxy.createAdapterView(context, eventParamHelper, recyclerView2)
            recyclerView2?.adapter = adapter3?.getAdapter()

            // Every item gets 16dp on top, bottom and left, but right padding only on the last
            // one, so there is one gap between items and both ends match. For example, with 3
            // items, position 2 gives lastIndex 3, which equals the count, so it gets right
            // padding.
            recyclerView2?.addItemDecoration(object : RecyclerView.ItemDecoration() {
                private val padding = 16.ssDp.toInt()

                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.top = padding
                    outRect.bottom = padding
                    outRect.left = padding
                    outRect.right = 0
                    val lastIndex = layoutManager.getPosition(view) + 1
                    if (lastIndex == adapter3?.getItemCount()) {
                        outRect.right = padding
                    }
                }
            })
        }

        // Changing adapter data while RecyclerView computes layout is not allowed, so off the main
        // thread or during layout the update is posted to the view. A null recyclerView2 makes the
        // post a no-op.
        if (Looper.myLooper() == Looper.getMainLooper() && recyclerView2?.isComputingLayout != true) {
            adapter3?.setItems(fontballTeams)
        } else {
            recyclerView2?.post({
                adapter3?.setItems(fontballTeams)
            })
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // If the fragment becomes visible with no teams while the guide is suppressed, it fetches
        // from the network after 500 ms instead of refreshing locally. Hiding it cancels any
        // pending fetch.
        if (isVisibleToUser && buildSubscribeList().size == 0 && UserGuideProxy.isGuideSuppressed) {
          uiHandler.postDelayed(refreshTask, 500)
        } else if (isVisibleToUser) {
            refreshTeams()
        }
        if (!isVisibleToUser) {
          uiHandler.removeCallbacks(refreshTask)
        }
    }

    override fun onHolderBound(holder: BaseFeedViewHolder?) {
        super<FeedHolderListener>.onHolderBound(holder)
    }

    override fun bindOpinionsEntrance() {
        // Reports a page view for the feed view, using both halves of the category pair and the
        // current event params.
        LazyOpinionsService.getEventReporter().reportPageViewWithExtras(feedView as ViewGroup, getCategoryPair().first, getCategoryPair().second, eventParamHelper, null, opinionEntranceStyle)
    }

    /**
     * Runs on the main thread. Only type 0 events on an active page trigger a fetch, and the row
     * is refreshed through uiHandler on both start and finish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubsribeManagerLocalInited(event: SubscribeEvent?) {
        if (event?.type == 0) {
            if (isPageActive()) {
                FootballServiceProxy.requestSubscribedTeams(this.context, object : NetworkListener {
                    override fun onStart() {
                      uiHandler.post {
                            refreshTeams()
                        }
                    }

                    override fun onFinish() {
                      uiHandler.post {
                            refreshTeams()
                        }
                    }
                })
            }
        }
    }

    override fun onDestroyView() {
        // After this, refreshTeams returns early until onViewCreated2 stores a new view, which
        // then gets a fresh RecyclerView and adapter.
        super.onDestroyView()
        subscribedView = null
        recyclerView2 = null
        adapter3 = null
    }

    override fun onDestroy() {
        // Undoes the addListener call from onViewReady before the base teardown runs.
        ClaymoreServiceLoader.load(SubscribeService::class.java).getManager().removeListener(this)
        super.onDestroy()
    }

    override fun onSubscribeFlagChanged(id: Long, isSub: Boolean) {
        super<SubscribeListener>.onSubscribeFlagChanged(id, isSub)
    }

    override fun onSubscribeChangedByName(name: String?, isSub: Boolean) {
        super<SubscribeListener>.onSubscribeChangedByName(name, isSub)
    }
}
