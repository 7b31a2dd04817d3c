/*
 * Shows a bottom sheet where the user picks football subscriptions, grouped by league tabs. The
 * companion's show() adds the fragment once per tag. The view setup records which official and
 * invite forums were already subscribed, builds the league tags and the grid adapter, then loads
 * data through FootballFollowManager. A load-start callback goes through messageHandler to
 * handleMessage, which fills tags and the grid; a finish callback shows the retry state. On
 * dismiss the current subscriptions are compared with the recorded set to report how many were
 * followed and unfollowed.
 */
package com.ss.android.application.app.football.myfavor.favordialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.i18n.business.subscribe.service.SubscribeService
import com.bytedance.i18n.claymore.ClaymoreServiceLoader
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.event.TextHolder
import com.ss.android.application.app.football.cards.viewholder.FootballFollowManager
import com.ss.android.application.app.football.event.FootballEvents
import com.ss.android.application.article.detail.DetailPlaceHolderView
import com.ss.android.application.subscribe.SubscribeEvent
import com.ss.android.application.subscribe.model.SubscribeForum
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.getActivity
import com.ss.android.framework.handler.MessageHandler2
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.network.utils.NetworkListener
import com.ss.android.uilib.base.HorizontalFlowLayout
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.dialog.FixedHeightBottomSheetDialog
import com.ss.android.uilib.utils.ViewUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The subscribed-id set and the league data live in FootballFollowManager; this fragment only
 * reads them and edits subscribedIds from grid toggles.
 */
class FavorSelectDialogFragment : BottomSheetDialogFragment(), MessageHandler2.FragmentCallback {
    companion object {
        /**
         * Same as the three-argument form, with no listener called on dismiss.
         */
        fun show(context: Context, eventParamHelper: EventParamHelper) {
            show(context, null, eventParamHelper)
        }

        fun show(
            context: Context,
            dismissCallback: NetworkListener?,
            eventParamHelper: EventParamHelper
        ) {
            // Nothing happens if the context has no activity. An existing fragment under the tag
            // is reused, so repeated calls only swap its callback and params.
            context.getActivity()?.supportFragmentManager?.let { fragmentManager ->
                val dialog =
                    fragmentManager.findFragmentByTag("FavorSelectDialogFragment") as? FavorSelectDialogFragment
                        ?: FavorSelectDialogFragment()
                dialog.dismissCallback = dismissCallback
                dialog.eventParamHelper = eventParamHelper
                // A fragment that is already added is not added again. Arguments are set only on a
                // fresh add, and commit() runs the add asynchronously.
                if (!dialog.isAdded) {
                    dialog.arguments = Bundle()
                    val transaction = fragmentManager.beginTransaction()
                    transaction.add(dialog, "FavorSelectDialogFragment")
                    transaction.commit()
                }
            }
        }
    }

    /**
     * Marks the load-started message; handleMessage reacts only to this value.
     */
    private val loadMessageWhat: Int = 9981
    /**
     * Created with this fragment as its callback, so messages sent to it land in handleMessage.
     */
    val messageHandler: MessageHandler2 = MessageHandler2(this)
    private var dismissCallback: NetworkListener? = null
    private var eventParamHelper: EventParamHelper? = null
    private lateinit var tagFlowLayout: HorizontalFlowLayout
    private lateinit var subscribeRecyclerView: RecyclerView
    private lateinit var closeButton: SSImageView
    private lateinit var titleView: SSTextView
    private lateinit var doneButton: SSTextView
    private lateinit var placeholderView: DetailPlaceHolderView

    /**
     * Set in onAttach and used by view setup, styling and onCreateDialog, which all run after
     * attach.
     */
    private lateinit var context: Context

    private var adapter: FavorSubscribeAdapter? = null
    /**
     * Official and invite forums subscribed when the view was built; onDismiss compares against
     * this set to find additions.
     */
    private var initialSubscribed: HashSet<Any>? = null
    private var initialSubscribeCount: Int = 0
    /**
     * Set true once the user switches to another league tag, and reported as switchSubTab on
     * dismiss.
     */
    private var changed: Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        // EventBus throws if the same subscriber registers twice, so a recreated view checks
        // first; onDestroyView unregisters to keep the pair balanced.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return inflater.inflate(R.layout.football_feed_favor_dialog_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        tagFlowLayout = view.findViewById(R.id.football_feed_dialog_tags_flow)
        subscribeRecyclerView = view.findViewById(R.id.football_feed_dialog_subscribe_grid)
        closeButton = view.findViewById(R.id.football_feed_dialog_close)
        titleView = view.findViewById(R.id.football_feed_dialog_title)
        doneButton = view.findViewById(R.id.football_feed_dialog_done)
        closeButton.setOnClickListener { dismiss() }
        doneButton.setOnClickListener { dismiss() }
        // Done starts disabled and is enabled only when FootballFollowManager.subscribedIds is
        // non-empty, by the grid listener or after loading.
        updateDoneButton(false)
        placeholderView = view.findViewById(R.id.football_feed_dialog_retry)
        // Retry starts the whole load again, with the loading state first.
        placeholderView.setRetryClickListener { loadSubscribeData() }
        // Must run before any change the user can make, since it captures the baseline that
        // onDismiss diffs against.
        initSubscribedState()
        renderTags()
        // Four columns; the item decoration below assumes this width when it finds the last row.
        subscribeRecyclerView.layoutManager = GridLayoutManager(view.context, 4, RecyclerView.VERTICAL, false)
        val adapter = FavorSubscribeAdapter(context, eventParamHelper)
        this.adapter = adapter
        subscribeRecyclerView.adapter = adapter
        subscribeRecyclerView.setHasFixedSize(true)
        subscribeRecyclerView.isNestedScrollingEnabled = false
        this.adapter?.setSubscribeListener(object : FavorSubscribeAdapter.SubscribeListener {
            // Each toggle updates the shared id set at once, so Done follows its size: adding to
            // an empty set enables it, and removing the last id disables it.
            override fun onSubscribeChanged(id: Long, subscribed: Boolean) {
                if (subscribed) {
                    FootballFollowManager.subscribedIds.add(id)
                } else {
                    FootballFollowManager.subscribedIds.remove(id)
                }
                updateDoneButton(FootballFollowManager.subscribedIds.size > 0)
            }
        })
        subscribeRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val spacing = ViewUtils.dpToPx(20).toInt()
            // Read on each layout pass, so it follows the adapter. With 10 items lastRowStart is 10 - 10 % 4
            // = 8, so positions 8 and 9 also get bottom spacing.
            private val itemCount: Int get() = adapter.itemCount
            // first position of the last grid row
            private val lastRowStart: Int get() = itemCount - itemCount % 4

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Spacing is applied only for a vertical GridLayoutManager; any other layout
                // manager gets no offsets.
                val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
                val position = parent.getChildAdapterPosition(view)
                if (layoutManager.orientation == RecyclerView.VERTICAL) {
                    outRect.top = spacing
                    if (position >= lastRowStart) {
                        outRect.bottom = spacing
                    }
                }
            }
        })
        loadSubscribeData()
    }

    private fun loadSubscribeData() {
        // The loading state stays until either callback below replaces it.
        placeholderView.showLoading()
        FootballFollowManager.loadData(context, object : NetworkListener {
            override fun onStart() {
                // Callbacks can come after the fragment is removed; skipping them then avoids
                // touching views that no longer belong to it.
                if (!isAdded) return
                val message = Message.obtain()
                message.what = loadMessageWhat
                messageHandler.sendMessage(message)
            }

            override fun onFinish() {
                if (!isAdded) return
                // onFinish is treated as failure and shows the error state, whose retry click
                // reloads. It may come on the loading thread, so the view is updated on its own.
                placeholderView.post {
                    placeholderView.showError(false, BaseApplication.getInstance().getString(R.string.failed))
                }
            }
        })
    }

    private fun renderTags() {
        // Captured by every tag's click listener, so all tags share one current selection. It
        // starts at 0 each time tags are rebuilt, matching the first tag drawn as selected.
        var selectedIndex = 0
        tagFlowLayout.removeAllViews()
        for (index in 0 until FootballFollowManager.leagueNames.size) {
            val tagView = TextView(context)
            ViewUtils.setTextStyle(context, tagView, R.style.DialogTagStyle)
            tagView.includeFontPadding = false
            tagView.gravity = Gravity.CENTER
            tagView.text = FootballFollowManager.leagueNames[index]
            // The tag holds the same index as the child position in tagFlowLayout, because all
            // children are removed first and added in order; the click handler depends on this.
            tagView.tag = index
            if (index == 0) {
                applyTagStyle(tagView, true)
            } else {
                applyTagStyle(tagView, false)
            }
            val horizontalPadding = ViewUtils.dpToPx(16).toInt()
            val verticalPadding = ViewUtils.dpToPx(7).toInt()
            tagView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            tagFlowLayout.addView(tagView)
            tagView.setOnClickListener {
                val clickedTag = it as? TextView
                // Clicking the tag that is already selected does nothing. For example, with tag 2
                // selected, clicking tag 2 changes nothing, while clicking tag 0 restyles both
                // tags and shows league 0.
                if (clickedTag != null && it.tag != selectedIndex) {
                    changed = true
                    // Looks up the old tag by child position, which works only because of the
                    // index-to-position match set up above.
                    val previousTag = tagFlowLayout.getChildAt(selectedIndex) as? TextView
                    if (previousTag == null) return@setOnClickListener
                    applyTagStyle(previousTag, false)
                    applyTagStyle(clickedTag, true)
                    val leagueName = clickedTag.text?.toString()
                    if (leagueName != null) {
                        // The tag text is the key into subscribeMap. A league with no entry shows
                        // an empty grid.
                        adapter?.setItems(FootballFollowManager.subscribeMap[leagueName] ?: ArrayList())
                        if (adapter?.itemCount ?: 0 > 0) {
                            subscribeRecyclerView.smoothScrollToPosition(0)
                        }
                    }
                    // Updated last, so styling above used the old selection to find the previous
                    // tag.
                    selectedIndex = index
                }
            }
        }
    }

    private fun initSubscribedState() {
        // Tag switches are counted again from a fresh view.
        changed = false
        val subscribeManager =
            ClaymoreServiceLoader.load(SubscribeService::class.java).getManager()
        val subscribeList = subscribeManager.subscribedItems
        val list = ArrayList<Any>()
        for (model in subscribeList) {
            if (isSubscribedItem(model)) {
                list.add(model)
            }
        }
        // Stored as a set, so a forum listed twice counts once in initialSubscribeCount.
        initialSubscribed = list.toHashSet()
        initialSubscribeCount = initialSubscribed?.size ?: 0
        // The enter event sends "1" when the user had no official or invite forum subscribed, and
        // "0" otherwise.
        if (initialSubscribeCount == 0) {
            StatisticSender.send(FootballEvents.FollowManageEnterEvent("1", eventParamHelper?.getString("source")))
        } else {
            StatisticSender.send(FootballEvents.FollowManageEnterEvent("0", eventParamHelper?.getString("source")))
        }
    }

    private fun updateDoneButton(isEnable: Boolean) {
        // The text colour changes with the enabled flag, so a disabled button looks different and
        // also ignores clicks.
        doneButton.isEnabled = isEnable
        doneButton.setTextColor(
            ContextCompat.getColor(
                context, if (isEnable) {
                    R.color.C7_test
                } else {
                    R.color.C3_test
                }
            )
        )
    }

    private fun applyTagStyle(tagView: TextView, selected: Boolean) {
        if (selected) {
            tagView.setBackgroundResource(R.drawable.football_feed_dialog_tag_selected_bg)
            tagView.setTextColor(ContextCompat.getColor(context, R.color.C0_test))
        } else {
            tagView.setBackgroundResource(R.drawable.football_feed_dialog_tag_normal_bg)
            tagView.setTextColor(ContextCompat.getColor(context, R.color.C1_test))
        }
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        // Fixed height of 588dp, converted to pixels for the current density.
        val peekHeight = ViewUtils.dpToPx(588).toInt()
        val dialog = FixedHeightBottomSheetDialog(context, theme, peekHeight)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    /**
     * Runs on every dismissal, whether by close, Done or an outside touch, and reads the
     * subscription manager again instead of subscribedIds.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val subscribeManager =
            ClaymoreServiceLoader.load(SubscribeService::class.java).getManager()
        val subscribed = subscribeManager.subscribedItems.filter {
            isSubscribedItem(it)
        }
        val subscribeCount = subscribed.size
        // Forums subscribed now that were not in the initial set count as follows.
        val added = subscribed.filter {
            initialSubscribed?.contains(it) != true
        }
        val addedCount = added.size
        // items kept from the initial set are (subscribeCount - addedCount)
        val removedCount = addedCount - subscribeCount + initialSubscribeCount
        val eventName = if (initialSubscribeCount == 0) {
            "1"
        } else {
            "0"
        }
        val changedState = if (changed) {
            "1"
        } else {
            "0"
        }
        // Both branches give fromGuide the same value as eventName: "1" only when nothing was
        // subscribed at start.
        val subscribeEvent = if (initialSubscribeCount == 0) {
            FootballEvents.FollowManageStayEvent(
                fromGuide = eventName,
                followNum = addedCount,
                switchSubTab = changedState,
                unfollowNum = removedCount,
                source = eventParamHelper?.getString("source")
            )
        } else {
            FootballEvents.FollowManageStayEvent(
                fromGuide = "0",
                followNum = addedCount,
                switchSubTab = changedState,
                unfollowNum = removedCount,
                source = eventParamHelper?.getString("source")
            )
        }
        StatisticSender.send(subscribeEvent)
        // The listener from show() is told of the dismissal through its onStart, and only through
        // that.
        dismissCallback?.onStart()
        // The notice is posted only when the subscription set actually changed; a follow undone
        // before closing counts as neither.
        if (addedCount > 0 || removedCount > 0) {
            EventBus.getDefault().post(TextHolder("180"))
        }
    }

    /**
     * Only SubscribeForum items flagged official or invite count; any other type, and null, return
     * false.
     */
    private fun isSubscribedItem(model: Any?): Boolean {
        if (model is SubscribeForum) {
            if (model.isOfficialForum || model.isInviteForum) {
                return true
            }
        }
        return false
    }

    fun setDismissCallback(callback: NetworkListener?) {
        dismissCallback = callback
    }

    fun setEventParamHelper(helper: EventParamHelper?) {
        eventParamHelper = helper
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubsribeManagerLocalInited(event: SubscribeEvent?) {
        // Reacts only to type 0 while attached; other event types and a detached fragment are
        // ignored.
        if (event != null && event.type == 0 && isAdded) {
            val subscribeManager =
                ClaymoreServiceLoader.load(SubscribeService::class.java).getManager()
            val subscribeInfoIds = ArrayList<Long>()
            // Forums with an id of 0 or less are left out, so they never mark a league item.
            subscribeManager.subscribedItems.filter {
                it is SubscribeForum && it.id > 0 && (it.isOfficialForum || it.isInviteForum)
            }.forEach {
                subscribeInfoIds.add(((it as SubscribeForum).id))
            }
            // Items whose id is not a valid number are skipped. Matching only sets hasSubscribe to
            // true and never clears it.
            FootballFollowManager.subscribeMap.values.forEach {
                it.forEach {
                    it.id?.toLongOrNull()?.let { id ->
                        if (subscribeInfoIds.contains(id)) {
                            it.hasSubscribe = true
                        }
                    }
                }
            }
            // Redraws the whole grid, since marked items can be in any league, including the one
            // shown.
            adapter?.notifyDataSetChanged()
        }
    }

    override fun handleMessage(message: Message?) {
        when (message?.what) {
            loadMessageWhat -> {
                // The error view is first put into the state given by showError(true), before
                // content is filled.
                placeholderView.showError(true)
                // Rebuilding tags resets the selection to the first league, so the grid is filled
                // from that same league below.
                renderTags()
                adapter?.setItems(
                    FootballFollowManager.subscribeMap[FootballFollowManager.leagueNames?.firstOrNull()]
                        ?: ArrayList()
                )
                // Syncs Done with ids that may have been filled during loading.
                updateDoneButton(FootballFollowManager.subscribedIds.size > 0)
            }
        }
    }
}
