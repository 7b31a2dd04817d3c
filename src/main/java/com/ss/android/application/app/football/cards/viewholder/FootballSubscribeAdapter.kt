/*
 * Feeds a horizontal RecyclerView of football teams and leagues, with an add button item whose id
 * is -100 after the entries. Every list change goes through setItems, which builds a list and
 * posts it as a message with code refreshWhat. handleMsg passes that list to refreshItems, which
 * replaces the backing list and notifies the view once the view is not laying out. Clicking an
 * unfollowed item follows it after a login check and rebuilds the list from the subscribe result,
 * while clicking a followed item opens its topic page. FootballFollowManager's subscribedIds and
 * subscribeMap are shared state that this code reads and changes.
 */
package com.ss.android.application.app.football.cards.viewholder

import android.content.Context
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.i18n.business.framework.init.service.ResultCallback
import com.bytedance.i18n.business.subscribe.service.SubscribeService
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.router.Router
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.application.app.football.entity.FootballTeamItemModel
import com.ss.android.application.app.football.event.FootballEventReporter
import com.ss.android.application.app.football.myfavor.favordialog.FavorSelectDialogFragment
import com.ss.android.application.app.spipe.LoginGuard
import com.ss.android.application.article.detail.newdetail.comment.CommentRepostHelper
import com.ss.android.application.article.opinion.sug.helper.TopicEventHelper
import com.ss.android.application.subscribe.SubscribeApi
import com.ss.android.application.subscribe.model.SubscribeForum
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.AppContext
import com.ss.android.framework.handler.MessageHandler2
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.utils.NetworkListener
import com.ss.android.uilib.DebouncedClickListener
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * Holds the RecyclerView weakly, so refreshItems skips notifying once the view is gone; the
 * adapter is also its own handler callback.
 */
class FootballSubscribeAdapter(
        val context: Context,
        val eventParamHelper: EventParamHelper,
        private var recyclerViewRef: WeakReference<RecyclerView?>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        FootballCardAdapterView, MessageHandler2.FragmentCallback {

    /**
     * Delivers posted messages back to handleMsg on this adapter.
     */
    val handler = MessageHandler2(this)
    /**
     * Message code that handleMsg turns into a refreshItems call; any other code is ignored.
     */
    val refreshWhat = 9981

    companion object

    /**
     * Backing list for the view, replaced only in refreshItems; the subscribe callback reads it to
     * keep followed entries.
     */
    private val items = ArrayList<FootballTeamItemModel>()

    /**
     * One layout serves every view type, so viewType is unused; onBindViewHolder relies on every
     * holder being of this class.
     */
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): SubscribeItemViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.football_feed_subscribe_horizontal_item,
                parent, false)
        return SubscribeItemViewHolder(itemView, eventParamHelper)
    }

    override fun getAdapter() = this

    override fun getItemCount(): Int = items.size

    /**
     * A followed item opens its topic page; an unfollowed one goes to toggleSubscribe, which also
     * handles the -100 add button.
     */
    fun bindItem(holder: SubscribeItemViewHolder, position: Int) {
        val model = items?.get(position)
        if (model != null) {
            holder.bindModel(model, position, object : DebouncedClickListener() {
                override fun doClick(view: View?) {
                    val itemId = model.id?.toLongOrNull()
                    if (model?.hasSubscribe!!) {
                        openTopic(model)
                    } else {
                        toggleSubscribe(model)
                    }
                }
            })
        }
    }

    private fun toggleSubscribe(model: FootballTeamItemModel){
        // show item dialogFragment
        val itemId = model.id?.toLongOrNull() ?: 0
        if (itemId == -100L){
            eventParamHelper.addParam("source","follow_button_click")
            FavorSelectDialogFragment.show(context, eventParamHelper)
            return
        }
        // check login
        val isLoginStatusBeforeSubscribe: Boolean =
            AccountDataManager.getInstance().isLogin
        // Nothing happens on a false result, so a declined or failed login leaves the item
        // unfollowed.
        ServiceManager.getService(LoginGuard::class.java).ensureLoggedIn(context, "follow", eventParamHelper, object : ResultCallback{
            override fun onResult(result: Boolean) {
                if (result){
                    // Items that are neither team nor league pass a null forum to the subscribe
                    // call.
                    val subscribeForum: SubscribeForum? = if (model.isTeam()) {
                        model.toSubscribeFootballTeamItem()
                    } else if (model.isLeague()) {
                        model.toSubscribeFootballLeagueItem()
                    } else {
                        null
                    }
                    // bindItem sends only unfollowed items here, so the first argument asks to
                    // follow; the result arrives in onResultWithType.
                    ServiceManager.getService(SubscribeService::class.java).getManager().subscribeArticleWithResult(
                        !model.hasSubscribe,
                        subscribeForum,
                        object : SubscribeApi.SubscribeCallback {
                            override fun onResultWithType(
                                success: Boolean,
                                id: Long,
                                hasSubscribe: Boolean,
                                subscribeId: Int
                            ) {
                                // This list shadows the adapter's list. When a subscribe succeeded
                                // it holds the followed teams shown plus the model; otherwise it
                                // stays empty and setItems rebuilds the preview from cached data.
                                val items: ArrayList<FootballTeamItemModel>? = ArrayList()
                                // On failure nothing changes, and the empty list sends setItems
                                // down its preview path.
                                if (success) {
                                    // toggle model hasSubscribe attr
                                    model.hasSubscribe = hasSubscribe
                                    // add or remove data
                                    if (hasSubscribe) {
                                        val subscribeIds: MutableSet<Long> =
                                            FootballFollowManager.subscribedIds
                                        // Records the followed id in the shared set.
                                        subscribeIds.add(id)
                                        // refresh recycler view when subscribe item
                                        items?.addAll(this@FootballSubscribeAdapter.items.filter { it.hasSubscribe })
                                        // Adds the model only when the current list no longer
                                        // holds it, so it is not listed twice.
                                        if (items?.contains(model) == false) items?.add(model)
                                    } else {
                                        val subscribeIds: MutableSet<Long> =
                                            FootballFollowManager.subscribedIds
                                        subscribeIds.remove(id)
                                        // Unfollowing also drops the id's cached entry, which is
                                        // keyed by the id as a string.
                                        FootballFollowManager.subscribeMap
                                            .remove(id.toString())
                                    }
                                }
                                // update ui
                                setItems(items!!)
                            }

                            override fun onStarted() {

                            }

                            override fun onResult(success: Boolean, id: Long, hasSubscribe: Boolean) {

                            }

                        }, isLoginStatusBeforeSubscribe
                    )
                    // Runs right after the subscribe request is sent, not after its result, and
                    // uses the id parsed above.
                    FootballEventReporter.reportTopicIconClick(
                        itemId.toString(),
                        model.name,  "match_entity_recommend_card"
                    )
                    eventParamHelper.addParam("source", "match_entity_click")
                    // The picker dialog opens after every successful login here, together with the
                    // follow request.
                    FavorSelectDialogFragment.show(context, eventParamHelper)
                }
            }
        })
    }

    /**
     * 跳转到话题详情页
     */
    private fun openTopic(model: FootballTeamItemModel) {
        val paramHelper = EventParamHelper(
            eventParamHelper,
            CommentRepostHelper::class.java.name
        )

        // A missing or non-numeric id becomes 0 and is still sent as the topic and forum id.
        val itemId = model.id?.toLongOrNull() ?: 0

        paramHelper.addParam("topic_id", itemId.toString())
        paramHelper.addParam("topic_click_by", "group_detail")
        paramHelper.addParam("topic_class", 1)
        paramHelper.addParam("topic_name", model.name)
        paramHelper.addParam("topic_click_by", "icon")

        TopicEventHelper.logTopicClick(paramHelper)

        FootballEventReporter.reportTopicIconClick(
            itemId.toString(),
            model.name, "match_entity_followed_card"
        )

        // forum_type comes from forumType; the event parameters travel as the route's extras.
        val intentBuilder = Router.buildRoute(AppContext.instance, "//topbuzz/hashtag_detail")
            .withParam("forum_id", itemId.toString())
            .withParam("forum_type", forumType(model).toString())
        intentBuilder.withExtras(paramHelper.buildBundle(null)).open()
    }

    /**
     * Maps itemType 1 to 4 and 2 to 5; any other type gives 0.
     */
    private fun forumType(model: FootballTeamItemModel): Int {
        return when (model.itemType) {
            1 -> 4
            2 -> 5
            else -> 0
        }
    }

    /**
     * With an empty list and no cached subscribe map, data is loaded. The preview is posted on
     * start, and on finish a -200 item is added to a copy of that list and posted in a new message.
     * With a cached map only the preview is posted.
     */
    override fun setItems(items: List<FootballTeamItemModel>) {
        // The listener below captures pair and msg, so onStart fills and sends these same objects.
        var pair = ArrayList<FootballTeamItemModel>()
        var msg = Message.obtain()
        if (items.isEmpty()){
            if (FootballFollowManager.subscribeMap.isEmpty()){
                // load subscribe data
                FootballFollowManager.loadData(context, object : NetworkListener{
                    override fun onStart() {
                        pair.addAll(buildPreviewItems())
                        msg.what = refreshWhat
                        msg.obj = pair
                        handler.sendMessage(msg)
                    }

                    override fun onFinish() {
                        // Copies the list that onStart already posted, so the -200 entry does not
                        // change the list the first message carries.
                        pair = ArrayList(pair)
                        // A sent Message belongs to the queue and cannot be sent again, so a fresh
                        // one is obtained.
                        msg = Message.obtain()
                        pair.add(FootballTeamItemModel((-200L).toString()))
                        msg.what = refreshWhat
                        msg.obj = pair
                        handler.sendMessage(msg)
                    }
                })
            } else {
                // refresh ui
                pair.addAll(buildPreviewItems())
                msg.obj = pair
                msg.what = refreshWhat
                handler.sendMessage(msg)
            }
        } else {
            // update ui
            pair.addAll(items)
            // add FAV_ADD type item to items
            pair.add(FootballTeamItemModel((-100L).toString()))
            msg.obj = pair
            msg.what = refreshWhat
            handler.sendMessage(msg)
        }
    }

    fun refreshItems(items: List<FootballTeamItemModel>?) {
        // A null list, such as a message object that is not a List, leaves the current items and
        // view untouched.
        if (items == null){
            return
        }
        this.items.clear()
        this.items.addAll(items)
        // If the view is gone, the data is still replaced but no notification is sent.
        val recyclerView = recyclerViewRef?.get()
        recyclerView?.runWhenNotComputingLayout {
            notifyDataSetChanged()
        }
    }

    // RecyclerView must not be notified while it is computing a layout, so retry after it
    fun RecyclerView.runWhenNotComputingLayout(method: () -> Unit) {
        if (isComputingLayout) {
            // The posted task calls this again, so the check can repeat over several passes before
            // method runs.
            post { runWhenNotComputingLayout(method) }
        } else {
            method()
        }
    }

    /**
     * Takes up to three teams from the subscribe map's entry for the first name in leagueNames,
     * then appends the -100 add button. Example: five teams give three teams plus the button, and
     * no entry gives only the button.
     */
    fun buildPreviewItems(): List<FootballTeamItemModel> {
        val pair = ArrayList<FootballTeamItemModel>()
        var leagueItems = FootballFollowManager.subscribeMap
        var selectedLeagueTeams = leagueItems?.get(FootballFollowManager.leagueNames.first())
        var leagueItemCount = 0;
        if (selectedLeagueTeams != null && leagueItems?.keys!!.isNotEmpty()){
            leagueItemCount = if (selectedLeagueTeams.size >= 3){
                3
            } else {
                selectedLeagueTeams.size
            }
        }
        // add first page data first 3 items
        for (i in 0 until leagueItemCount){
            pair.add(selectedLeagueTeams!![i])
        }
        // add the FAV_ADD button item as the last item
        pair.add(FootballTeamItemModel((-100L).toString()))
        return pair
    }

    override fun handleMsg(msg: Message?) {
        msg?.run {
            when(msg.what){
                refreshWhat -> {
                    // as? checks only that obj is a List, because the element type is erased at
                    // runtime.
                    refreshItems(msg.obj as? List<FootballTeamItemModel>)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      // The cast holds because onCreateViewHolder creates only SubscribeItemViewHolder.
      bindItem(holder as SubscribeItemViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }
}
