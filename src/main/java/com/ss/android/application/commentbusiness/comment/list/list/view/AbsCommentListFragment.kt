/*
 * Shows a comment list for one content item and keeps the list tied to a comment context, a
 * CommentBusinessModel. resolveCommentContext finds the context in a fixed order: the cached
 * field, then arguments, then saved state, then this fragment, its parent fragments or the
 * activity. The fragment removes itself when no context with a positive group id is found.
 * onAttach creates the presenter. setupView then builds the view helper and the CommentListModel
 * and attaches both to the presenter. The context is stored as a ParcelableCommentContext under
 * "comment_context" so it can be found again after recreation.
 */
package com.ss.android.application.commentbusiness.comment.list.list.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Message
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.article.common.impression.CommentAreaView
import com.bytedance.article.common.impression.ImpressionGroup
import com.bytedance.common.utility.NetworkClient
import com.bytedance.i18n.android.impression.service.ImpressionService
import com.bytedance.i18n.business.framework.legacy.service.constants.Constants
import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.nativeprofile.data.ProfileFlags
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.detail.DetailListener
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFragment
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.DataFilterType
import com.ss.android.application.commentbusiness.comment.list.CommentListDisplayHost
import com.ss.android.application.commentbusiness.comment.list.CommentListHost
import com.ss.android.application.commentbusiness.comment.list.CommentListView
import com.ss.android.application.commentbusiness.comment.list.presenter.CommentListPresenter
import com.ss.android.application.commentbusiness.likelist.LikedUserListPresenter
import com.ss.android.commentcore.CommentAreaStayEvent
import com.ss.android.commentcore.list.SortType
import com.ss.android.commentcore.list.model.CommentListItem2
import com.ss.android.commentcore.list.list.CommentListModel
import com.ss.android.coremodel.ItemType
import com.ss.android.coremodel.SpipeItem
import com.ss.android.framework.handler.MessageHandler
import com.ss.android.framework.page.BaseFragment
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.AbsNetworkClient
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.getStackInfo
import com.ss.android.article.mynews.br.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Subclasses supply the RecyclerView and the impression view; everything else, including EventBus
 * registration, is handled here.
 */
abstract class AbsCommentListFragment : BaseFragment(), DetailListener.DetailListenerCallback, CommentListHost,
    MessageHandler.FragmentCallback {

    companion object {
        /**
         * Used when the resolved context is not a CommentListDisplayHost, both in setupView and
         * when building a ParcelableCommentContext.
         */
        private val defaultDisplayType = CommentListDisplayType.NORMAL
        private val defaultDataFilterType = DataFilterType.NORMAL
    }

    override fun getPage(): BaseFragment = this

    override fun getHostActivity(): Activity? = activity

    override fun getEventParamHelper(): EventParamHelper = paramHelper

    override fun getEventParamHelper6(): EventParamHelper = paramHelper

    protected abstract fun getRecyclerView(): RecyclerView
    protected abstract fun getImpressionView(): CommentAreaView

    protected open fun getCommentArea() = "comment_area"

    /**
     * Stays null until setupView runs, so the many `listView?.` calls do nothing before the view
     * is set up or when the context was invalid.
     */
    protected var listView: CommentListViewHelper? = null

    /**
     * Created in onAttach and dereferenced with `!!` in setupView, so onAttach must run before the
     * view is set up.
     */
    private var presenter: CommentListView? = null
    /**
     * Filled by resolveCommentContext; once non-null, later lookups return it without checking
     * arguments or parent fragments again.
     */
    private var commentContext: CommentBusinessModel? = null

    /**
     * Created lazily on first access, which happens in setupView after the context was checked as
     * valid; the `!!` calls throw if there is no context.
     */
    private val mImpressionGroup: ImpressionGroup by lazy {
        object : ImpressionGroup {
            override fun getKeyName(): String? {
                return resolveCommentContext()!!.getGroupId().toString()
            }

            override fun getExtra(): JSONObject? {
                try {
                    // Any JSONException while filling the object makes getExtra print the trace
                    // and return null instead of a partly filled object.
                    var extra = JSONObject()
                    extra.put("group_id", resolveCommentContext()!!.getGroupId())
                    extra.put("item_id", resolveCommentContext()!!.getItemId())
                    extra.put("aggr_type", resolveCommentContext()!!.getAggrType())
                    // Missing parameters fall back to the given defaults, for example "0" for
                    // topic_id and 0 for is_topic_comment.
                    extra.put("impr_id", getEventParamHelper().getString("impr_id", ""))
                    extra.put("topic_id", getEventParamHelper().getString("topic_id", "0"))
                    extra.put("is_topic_comment", getEventParamHelper().getInt("is_topic_comment", 0))
                    extra.put("comment_click_by", getEventParamHelper().getString("comment_click_by", ""))
                    extra.put("view_tab", getEventParamHelper().getString("view_tab", ""))
                    extra.put("category_name", getEventParamHelper().getString("category_name", ""))
                    extra.put("enter_from", getEventParamHelper().getString("enter_from", ""))
                    return extra
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                return null
            }

            override fun getListType() = 2

        }
    }

    /**
     * Each step runs only if the one before gave null. Cached field, then "comment_context" in
     * arguments, then in savedInstanceState. Then the nearest CommentBusinessModel among this, its
     * parent chain or the activity. Last, the same search for a CommentBusinessListener, whose
     * getCommentContext() is used. Only onCreate and onViewCreated pass a saved state; other
     * callers pass null, so they skip that step.
     */
    private fun resolveCommentContext(savedInstanceState: Bundle? = null): CommentBusinessModel? {
        return (commentContext
            ?: restoreCommentContext(arguments)
            ?: restoreCommentContext(savedInstanceState)
            ?: (this as? CommentBusinessModel
            ?: parentFragment.let {
                var parent: Fragment? = it
                // Climbs parent fragments until one implements the interface or the top is passed;
                // if none does, the result is null and the activity is tried next.
                while (parent != null && parent !is CommentBusinessModel) {
                    parent = parent.parentFragment
                }
                parent
            }
            ?: activity).let {
                if (it is CommentBusinessModel) {
                    it
                } else {
                    null
                }
            }
            ?: (this as? CommentBusinessModel.CommentBusinessListener
            ?: parentFragment.let {
                var parent: Fragment? = it
                while (parent != null && parent !is CommentBusinessModel.CommentBusinessListener) {
                    parent = parent.parentFragment
                }
                parent
            }
            ?: activity).let {
                if (it is CommentBusinessModel.CommentBusinessListener) {
                    it
                } else {
                    null
                }
            }?.getCommentContext())
            .also { commentContext = it }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A new presenter is made on every attach, so a reattached fragment never reuses a
        // released one.
        presenter = CommentListPresenter()
    }

    /**
     * Shows a "no network" toast and returns false when offline; callers return at once in that
     * case.
     */
    private fun checkNetworkAvailable(): Boolean {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(R.string.no_network, Toast.LENGTH_SHORT)
            return false
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no valid context the fragment schedules its own removal and returns early, so the
        // event parameters below are never set.
        if (!isValidCommentContext(resolveCommentContext(savedInstanceState))) {
            fragmentManager!!.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        }

        getEventParamHelper().putString("comment_view_position", "comment_area")
        getEventParamHelper().putString("report_position", "comment_area")
        // Records 1 or 0 depending on whether a newly created player reports full screen.
        getEventParamHelper().putInt("is_fullscreen", if (ServiceManager.getService(PlayerProvider::class.java).createPlayer().isFullScreen()) 1 else 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The removal in onCreate is only scheduled, so the view can still be created. This second
        // check keeps setupView from running without a valid context and reports the case with a
        // stack trace.
        if (isValidCommentContext(resolveCommentContext(savedInstanceState))) {
            setupView(view)
        } else {
            ErrorReporter.logError(IllegalStateException("no valid comment list context. restore state: ${savedInstanceState != null}. ${this.getStackInfo()}"))
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Makes the context available to restoreCommentContext(savedInstanceState) when the
        // fragment is recreated.
        saveCommentContext(outState)
    }

    /**
     * A context is valid only when it exists and its group id is above 0; for example, group id 0
     * gives false. Subclasses may override this.
     */
    open fun isValidCommentContext(context: CommentBusinessModel?) = context?.let { it.getGroupId() > 0 } ?: false

    /**
     * The order matters: the helper and model are built, the presenter is attached to this host
     * and the model, the helper is attached to the presenter, and only then does the refresh
     * start.
     */
    private fun setupView(view: View) {
        // Display and filter types come from the context only when it is a CommentListDisplayHost,
        // such as a restored ParcelableCommentContext; otherwise the defaults are used.
        val listener = resolveCommentContext() as? CommentListDisplayHost

        val displayType = listener?.getDisplayType() ?: defaultDisplayType
        val dataFilterType = listener?.getDataFilterType() ?: defaultDataFilterType

        listView = CommentListViewHelper(
            this, getImpressionView(), getRecyclerView(),
            displayType, dataFilterType,
            ServiceManager.getService(ImpressionService::class.java).getImpressionGroup(),
            mImpressionGroup, getCommentArea(), getEventParamHelper()
        )

        // The model loads comments for the context's group, item and aggregate type, with the
        // chosen filter and SortType.TOP.
        val adapter = context!!.let { context ->
            CommentListModel(
                context,
                Constants.API_HOST_I,
                Constants.API_VERSION,
                AbsNetworkClient.getDefault() as NetworkClient,
                resolveCommentContext()!!.getGroupId(),
                resolveCommentContext()!!.getItemId(),
                resolveCommentContext()!!.getAggrType(),
                dataFilterType,
                SortType.TOP
            )
        }
        presenter!!.attachHost(this, adapter, getEventParamHelper(), displayType, dataFilterType)
        listView?.attachPresenter(presenter!!)

        presenter!!.setRefreshing(true)

        // EventBus throws when the same subscriber is registered twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Forwards presenter data to the view helper; this does nothing before setupView has run.
     */
    override fun bindData(data: Collection<CommentListItem2>, index: Int) {
        listView?.updateData(data, index)
    }

    override fun onWriteComment(position: String, comment: Comment?) {
        if (!checkNetworkAvailable()) {
            return
        }
        // A new dialog fragment is created for each request and shown in the child fragment
        // manager.
        val commentFragment = createCommentDialog()
        commentFragment.show(this.childFragmentManager, position, comment)
    }

    private fun createCommentDialog(): CommentBottomBarFragment {
        // The comment dialog gets a copy of this fragment's arguments
        return CommentBottomBarFragment().apply {
            // Because the whole Bundle is copied, a "comment_context" entry in the arguments is
            // passed on as well.
            arguments = Bundle().apply { putAll(this@AbsCommentListFragment.arguments) }
        }
    }

    override fun updateComment(comment: Comment, lastItemVisible: Boolean) {
        if (!checkNetworkAvailable()) {
            return
        }
        // These parameters are set before the replies are opened, so events raised from the
        // replies view carry them.
        paramHelper.putString("comment_view_position", "comment_area")
        paramHelper.putString("publish_post_icon_click_event_click_by", "comment_detail_repost")
        paramHelper.putString("publish_post_icon_click_event_content_type", "comment_repost")

        listView?.openReplies(comment, this, lastItemVisible)
    }

    override fun onStop() {
        super.onStop()

        // some times view = null
        // following codes must run after view_created
        if (view == null) {
            return
        }

        // The stay event is skipped when there is no view helper or no duration.
        val time = listView?.getImpressionDuration() ?: return
        CommentAreaStayEvent(time, getEventParamHelper()).send()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // some times view = null
        // following codes must run after view_created
        if (view == null) {
            return
        }

        // The presenter is released but kept in the field; a later onAttach replaces it with a new
        // one.
        presenter?.release()

        // Unregistering here stops EventBus from calling back into a fragment whose view is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Pauses the list helper while the liked-user list is shown and resumes it when that list is
     * dismissed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentLikedListShow(event: LikedUserListPresenter.LikeListShowEvent) {
        listView?.onPause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentLikedListDismiss(event: LikedUserListPresenter.LikeListDismissEvent) {
        listView?.onResume()
    }

    /**
     * Built from the current context each time; throws if no context can be resolved.
     */
    override fun getSpipeItem(): SpipeItem = resolveCommentContext()!!.let {
        SpipeItem(ItemType.BUZZ, it.getGroupId(), it.getItemId(), it.getAggrType())
    }

    /**
     * Only returns early when the fragment is not added; otherwise it does nothing.
     */
    override fun handleMessage(msg: Message?) {
        if (!isAdded) {
            return
        }
    }

    /**
     * The filter time is set only when the flags are non-null, the fragment is added, and both
     * muted and liked are true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBockUserResultEvent(result: ProfileFlags?) {
        if (result != null && isAdded) {
            if (result.muted) {
                if (result.liked) {
                    listView?.setFilterTime(result.timestamp)
                }
            }
        }
    }

    /**
     * A parcelable copy of a comment context that also carries the display and filter types, so it
     * can be put into a Bundle and read back.
     */
    class ParcelableCommentContext(
        // fields should match CommentBusinessModel
        private val groupId: Long,
        private val itemId: Long,
        private val aggrType: Int,
        // fields are specific to CommentListDisplayHost
        private val displayType: CommentListDisplayType,
        private val dataFilterType: DataFilterType
    ) : Parcelable, CommentListDisplayHost {
        override fun getGroupId(): Long = groupId
        override fun getItemId(): Long = itemId
        override fun getAggrType(): Int = aggrType
        override fun getDisplayType(): CommentListDisplayType = displayType
        override fun getDataFilterType(): DataFilterType = dataFilterType

        /**
         * Copies any CommentBusinessModel; the display and filter types are taken only if the
         * source is a CommentListDisplayHost, otherwise the defaults are used.
         */
        constructor(source: CommentBusinessModel) : this(
            source.getGroupId(), source.getItemId(), source.getAggrType(),
            source.let { it as? CommentListDisplayHost }?.getDisplayType() ?: defaultDisplayType,
            source.let { it as? CommentListDisplayHost }?.getDataFilterType() ?: defaultDataFilterType
        )

        /**
         * Reads fields in the same order writeToParcel writes them. Enum values are stored by
         * ordinal, so reordering either enum changes what saved data maps to.
         */
        constructor(source: Parcel) : this(
            source.readLong(),
            source.readLong(),
            source.readInt(),
            CommentListDisplayType.values()[source.readInt()],
            DataFilterType.values()[source.readInt()]
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(getGroupId())
            dest.writeLong(itemId)
            dest.writeInt(aggrType)
            dest.writeInt(displayType.ordinal)
            dest.writeInt(dataFilterType.ordinal)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ParcelableCommentContext> {
                override fun createFromParcel(parcel: Parcel): ParcelableCommentContext = ParcelableCommentContext(parcel)
                override fun newArray(size: Int): Array<ParcelableCommentContext?> = arrayOfNulls(size)
            }
        }

        /**
         * Two contexts are equal when all five fields are equal; hashCode combines the same
         * fields.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ParcelableCommentContext) return false
            return groupId == other.groupId &&
                    itemId == other.itemId &&
                    aggrType == other.aggrType &&
                    displayType == other.displayType &&
                    dataFilterType == other.dataFilterType
        }

        override fun hashCode(): Int {
            var result = groupId.hashCode()
            result = 31 * result + itemId.hashCode()
            result = 31 * result + aggrType
            result = 31 * result + displayType.hashCode()
            result = 31 * result + dataFilterType.hashCode()
            return result
        }

        override fun toString(): String {
            return "ParcelableCommentContext(groupId=$groupId, itemId=$itemId, aggrType=$aggrType, displayType=$displayType, dataFilterType=$dataFilterType)"
        }

    }

    /**
     * Returns null when the bundle is null or holds no "comment_context" entry; the key must match
     * saveCommentContext.
     */
    private fun restoreCommentContext(savedInstanceState: Bundle?): CommentBusinessModel? {
        return savedInstanceState?.getParcelable<ParcelableCommentContext>("comment_context")
    }

    private fun saveCommentContext(outState: Bundle) {
        // Nothing is written when no context can be resolved, so a restore then falls through to
        // the other lookup steps.
        resolveCommentContext()?.let { outState.putParcelable("comment_context", ParcelableCommentContext(it)) }
    }
}
