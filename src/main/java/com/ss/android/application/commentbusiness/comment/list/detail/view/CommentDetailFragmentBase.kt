/*
 * Base for screens that show one comment's detail list: subclasses supply the recycler view, the
 * host comment and a display type, and this class wires the list to them. A CommentListPresenter
 * is created in onAttach; in onViewCreated the impression helper and presenter are built around a
 * CommentDetailModel for the host comment, linked, set refreshing, and the fragment joins the
 * EventBus, which onDestroyView undoes along with releasing the presenter. The fragment is itself
 * the CommentListHost, so items the presenter binds come back through bindData into the impression
 * helper. Writing a comment opens a bottom-bar fragment seeded with this fragment's arguments and
 * event parameters.
 */
package com.ss.android.application.commentbusiness.comment.list.detail.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Message
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.article.common.impression.ImpressionGroup
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.i18n.android.impression.service.ImpressionService
import com.bytedance.i18n.business.framework.legacy.service.constants.Constants
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticEvent
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.nativeprofile.data.ProfileFlags
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.detail.DetailListener
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFragment
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.DataFilterType
import com.ss.android.application.commentbusiness.comment.list.CommentListHost
import com.ss.android.application.commentbusiness.comment.list.CommentListView
import com.ss.android.application.commentbusiness.comment.list.detail.CommentDetailViewHelper
import com.ss.android.application.commentbusiness.comment.list.detail.view.CommentDetailViewHelper as ImpressionHelper
import com.ss.android.application.commentbusiness.comment.list.presenter.CommentListPresenter
import com.ss.android.application.commentbusiness.likelist.LikedUserListPresenter as CommentLikedUserListLauncher
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.impression.BuzzImpressionBase
import com.ss.android.commentcore.CommentEventReporter
import com.ss.android.commentcore.list.CommentModel
import com.ss.android.commentcore.list.model.CommentListItem2
import com.ss.android.commentcore.list.detail.CommentDetailModel
import com.ss.android.coremodel.ItemType
import com.ss.android.coremodel.SpipeItem
import com.ss.android.framework.handler.MessageHandler2
import com.ss.android.framework.page.BaseFragment
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.AbsNetworkClient
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

abstract class CommentDetailFragmentBase() : BaseFragment(),
    DetailListener.DetailListenerCallback, CommentListHost, MessageHandler2.FragmentCallback {
    /**
     * Built on first use; impressions are keyed by the host comment's group id and carry the
     * group, item and aggregation ids plus three event parameters with their defaults, and a
     * JSONException yields a null extra instead of a partial object.
     */
    private val impressionGroup: ImpressionGroup by lazy {
        object : ImpressionGroup {
            override fun getKeyName(): String {
                return hostComment.groupId.toString()
            }

            override fun getExtra(): JSONObject? {
                val impr = JSONObject()
                try {
                    impr.put("group_id", hostComment.groupId)
                    impr.put("item_id", hostComment.itemId)
                    impr.put("aggr_type", hostComment.aggrType)
                    impr.put(
                        "impr_id",
                        getEventParamHelper6().getParam("impr_id", "")
                    )
                    impr.put(
                        "topic_id",
                        getEventParamHelper6().getParam("topic_id", "0")
                    )
                    impr.put(
                        "comment_click_by",
                        getEventParamHelper6().getParam("comment_click_by", "")
                    )
                    return impr
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return null
            }

            override fun getListType(): Int {
                return 2
            }
        }
    }

    /**
     * Open so subclasses can supply another launcher; the default shows the liked-user list in
     * like_fragment_container of the child fragment manager, not fullscreen.
     */
    protected open val likedUserListLauncher: CommentLikedUserListLauncher by lazy {
        CommentLikedUserListLauncher(createLikeListHost())
    }

    /**
     * Assigned in onAttach, so any use before attach throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: CommentListView

    /**
     * Assigned in setupPresenter before the presenter is attached and before EventBus
     * registration, so presenter callbacks and bus events find it set.
     */
    private lateinit var impressionHelper: ImpressionHelper

    /**
     * Never reassigned here, so the filter stays NORMAL unless a subclass overrides filterType.
     */
    private var _filterType = DataFilterType.NORMAL

    protected open val filterType: DataFilterType
        get() = _filterType

    protected abstract val recyclerView: RecyclerView
    protected abstract val hostComment: Comment
    protected abstract val displayType: CommentListDisplayType?

    override fun getPage(): BaseFragment {
        return this
    }

    override fun getHostActivity(): Activity? {
        return activity
    }

    override fun getEventParamHelper6(): EventParamHelper {
        return paramHelper
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter = CommentListPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Tags events from this screen with the comment detail position; onCreate runs before
        // onViewCreated, so the reporter started there already sees them.
        paramHelper.putParam("comment_view_position", "comment_detail")
        paramHelper.putParam("report_position", "comment_detail")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPresenter(view)
        CommentEventReporter(hostComment, paramHelper).report()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.release()
        // setupPresenter registers on each view creation, so unregistering here keeps the two
        // balanced when the view is recreated while the fragment lives on.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun setupPresenter(view: View) {
        val ss = (displayType
            ?: CommentListDisplayType.NORMAL)

        val imgroup: BuzzImpressionBase =
            ServiceManager.getService(ImpressionService::class.java).getImpressionGroup()

        // The helper gets the shared impression group from ImpressionService, cast to the manager
        // type it expects, along with this fragment's own group, the comment_detail position and
        // the like-list launcher; a null displayType has already fallen back to NORMAL.
        impressionHelper = ImpressionHelper(
            this,
            recyclerView, ss, filterType,
            imgroup as ImpressionManager<StatisticEvent>, impressionGroup,
            "comment_detail", paramHelper, likedUserListLauncher
        )

        // Helper and presenter receive the same resolved display type and filter, and the
        // presenter's host is this fragment.
        presenter.attachHost(
            this,
            createCommentList(),
            paramHelper,
            ss,
            filterType
        )
        impressionHelper.setPresenter(presenter)
        presenter.setRefreshing(true)
        // Registration comes last, after impressionHelper exists, because the bus handlers call
        // into it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun createCommentList(): CommentModel {
        // context!! throws if the fragment is detached; it is reached from onViewCreated, where a
        // context is present.
        return CommentDetailModel(
            context!!,
            Constants.API_HOST_I, Constants.apiVersion,
            AbsNetworkClient.getDefault(), hostComment, filterType
        )
    }

    override fun bindData(data: Collection<CommentListItem2>, position: Int) {
        impressionHelper.updateData(data, position)
    }

    override fun onWriteComment(position: String, comment: Comment?) {
        // The composer takes this fragment's arguments with the current event parameters written
        // into them, and the target comment falls back to hostComment when none is given.
        val bottomBar = CommentBottomBarFragment()
        val args = arguments
        paramHelper.writeToBundle(args)
        bottomBar.arguments = args
        bottomBar.show(
            childFragmentManager, position, comment
                ?: hostComment
        )
    }

    override fun handleMsg(message: Message) {
        if (!isAdded) {
            return
        }
    }

    override fun getSpipeItem(): SpipeItem {
        return SpipeItem(ItemType.BUZZ, hostComment.groupId, hostComment.itemId, hostComment.aggrType)
    }

    override fun updateComment(comment: Comment, isList: Boolean) {
        throw RuntimeException()
    }

    /**
     * At top means the list has no children, or the first visible item is position 0 and the first
     * fully visible one is 0 or below (NO_POSITION is -1); a non-linear layout manager gives
     * false. Example: a tall first item only partly shown gives first visible 0 but fully visible
     * 1, so false.
     */
    open fun isAtTop(): Boolean {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return false
        if (recyclerView.childCount == 0) return true
        return layoutManager.findFirstCompletelyVisibleItemPosition() <= 0 && layoutManager.findFirstVisibleItemPosition() == 0
    }

    /**
     * Impressions pause while the liked-user list covers this list and resume when it closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLikeListShow(event: CommentDetailViewHelper.LikeListShowEvent) {
        impressionHelper.onPause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLikeListDismiss(event: CommentDetailViewHelper.LikeListDismissEvent) {
        impressionHelper.onResume()
    }

    // 拉黑结果事件：两个标记都为 true 时才更新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBockUserResultEvent(flags: ProfileFlags?) {
        // Ignores null events and events that arrive after the fragment has left its activity.
        if (flags == null || !isAdded) {
            return
        }
        if (!flags.muted) {
            return
        }
        if (flags.liked) {
            impressionHelper.loadReplies(flags.timestamp)
        }
    }

    private fun createLikeListHost(): CommentLikedUserListLauncher.LikedUserListHost {
        return object : CommentLikedUserListLauncher.LikedUserListHost {
            override fun getManager(): FragmentManager {
                return childFragmentManager
            }

            override fun getContainerId2(): Int {
                return R.id.like_fragment_container
            }

            override fun isFullscreen(): Boolean {
                return false
            }

        }
    }

    companion object {

    }
}
