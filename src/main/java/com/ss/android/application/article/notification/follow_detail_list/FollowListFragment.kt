/*
 * Hosts the follow list. onViewCreated builds the adapter and RecyclerView, creates a
 * FollowListPresenter from the message id and type in the arguments, and hands the presenter the
 * status panel. Only the first onResume starts a refresh, so later resumes do not reload. The
 * fragment also serves as the rows' block-user listener and opens a block dialog when asked.
 */
package com.ss.android.application.article.notification.follow_detail_list

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.i18n.business.user.service.UserServiceLocator
import com.ss.android.application.community.blockuser.BlockUserListener
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.block.BuzzBlockManager
import com.ss.android.framework.page.BaseFragment
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.topbuzz.block.user.action.BlockUserAction
import com.ss.android.uilib.SpaceItemDecoration

/**
 * Displays list of follow statuses from user's notification center.
 */

class FollowListFragment : BaseFragment(), BlockUserListener {
    private var reportDialog: BlockUserAction? = null
    private val blockManager = BuzzBlockManager
    /**
     * These views are assigned in onCreateView and must exist before onViewCreated wires the
     * adapter and presenter to them.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var statusLayout: ViewGroup
    private var messageId = 0L
    private var messageType = 0
    private lateinit var presenter: FollowListPresenter
    private lateinit var adapter: FollowListAdapter
    /**
     * This flag stays false after the first load, so returning to the screen keeps the items
     * already shown.
     */
    private var firstResume = true

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.follow_list_fragment, container, false).apply {
            recyclerView = findViewById(R.id.recycler_view)
            statusLayout = findViewById(R.id.notification_status_layout)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        adapter = FollowListAdapter(context, this)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(SpaceItemDecoration(context, 8))

        // Both keys come from the activity's intent extras. requireArguments throws if there are
        // none, and a missing key reads as 0.
        messageId = requireArguments().getLong("notification_detail_msg_id")
        messageType = requireArguments().getInt("notification_detail_msg_type")
        presenter =
                FollowListPresenter(context, messageId, messageType, adapter)
        // The status views are bound here, before the first load, which happens only in onResume.
        // Without them, status updates would have no views to change.
        presenter.bindStatusViews(statusLayout)

    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            presenter.loadPage(FollowListPresenter.refreshMode)
            firstResume = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This removes the presenter's subscribe listener, so follow changes made elsewhere no
        // longer touch this list once the view is gone.
        presenter.unsubscribe()
    }

    override fun notifyBlockState(blockState: Boolean, userName: String, userId: Long) {

    }

    /**
     * The dialog is created on the first request and then reused, and it is shown only while the
     * view is valid. The <b> and </b> tags are stripped from the name, so "<b>name</b>" becomes
     * "name". If stripping throws, the error is reported and the name is shown as received.
     */
    override fun requestBlockState(blockState: Boolean, userName: String, userId: Long) {
        if (reportDialog == null) {
            reportDialog = UserServiceLocator.createBlockUserAction(requireActivity(), paramHelper)
        }

        if (isViewValid()) {
            var name = userName
            try {
                if (!TextUtils.isEmpty(userName)) {
                    name = userName.replace("<b>", "")
                    name = name.replace("</b>", "")
                }
            } catch (t: Throwable) {
                ThrowableReporter.reportThrowable(t)
            }
            reportDialog?.showBlockDialog(blockState, name, userId)
        }
    }


}
