/*
 * Runs the blocked-user list screen. It builds a MultiTypeAdapter that picks a row type from each
 * BlockResult subtype, and fills it from BlockUserViewModel, which is bound to BuzzBlockManager
 * before anything is observed. Each blockList emission goes through BlockUserListObserver, and
 * each blockActionResult becomes a toast. Rows call back into this activity as their
 * BlockUserPresenter: retry reloads the list, and tapping a user first asks for a login if needed,
 * then confirms the unblock in a dialog before passing it to the view model. While the activity
 * lives it also listens on EventBus for ProfileFlags, registering at the end of onCreate and
 * unregistering in onDestroy.
 */
package com.ss.android.application.app.block.list

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.block.detail.BlockActionHandler
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.application.app.nativeprofile.data.ProfileFlags
import com.ss.android.application.social.FinishCallback
import com.ss.android.application.social.TopBuzzSignInActivity
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.block.BuzzBlockManager
import com.ss.android.buzz.block.model.BlockActionResult
import com.ss.android.buzz.block.model.BlockResult
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.dialog.alert.AlertDialogBuilder
import com.ss.android.uilib.utils.StatusBarUtils
import com.ss.android.utils.ui.DiffListAdapter
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BlockUserListActivity : AbsSlideBackActivity(), BlockUserPresenter {

    private lateinit var viewModel: BlockUserViewModel
    private lateinit var blockUserRecyclerView: RecyclerView
    /**
     * Singleton block store that onCreate hands to the view model.
     */
    private val blockRepository = BuzzBlockManager

    override fun getLayoutId(): Int {
        return R.layout.topbuzz_block_user_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarColorOnly(this, ContextCompat.getColor(this, R.color.white))
        // Tags the shared statistic parameters with this page before any click event or sign-in
        // launch reads paramHelper. The safe call skips this when paramHelper is null.
        paramHelper?.put("unblock_page", "block_list")
        viewModel = ViewModelProviders.of(this).get(BlockUserViewModel::class.java)
        // Must run before setupRecyclerView, which observes the view model and triggers the first
        // load.
        viewModel.initialize(blockRepository)
        setupTitleBar()
        setupRecyclerView()
        EventBus.getDefault().register(this)
    }

    private fun setupTitleBar() {
        val titleBarLayout = findViewById<View>(R.id.topbuzz_block_list_title_bar_layout)
        titleBarLayout.findViewById<SSTextView>(R.id.title).setText(R.string.block_management)
        val backButton = titleBarLayout.findViewById<View>(R.id.back)
        backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    private fun setupRecyclerView() {
        blockUserRecyclerView = findViewById(R.id.recycler_view) as RecyclerView
        val adapter = MultiTypeAdapter()
        // Each BlockResult subtype maps to its own binder. Every binder gets this activity as its
        // presenter, so rows can call reload and unblockUser.
        adapter.register(BlockResult.BlockUser::class.java, UserItemBinder(this))
        adapter.register(BlockResult.Error::class.java, ErrorItemBinder(this))
        adapter.register(BlockResult.Empty::class.java, EmptyItemBinder(this))
        adapter.register(BlockResult.Loading::class.java, LoadingItemBinder(this))

        // One diff helper and one update callback are created here, and the observer reuses them
        // for every list emission.
        val diffAdapter = DiffListAdapter<BlockResult>()
        val updateCallback = AdapterListUpdateCallback(adapter)

        blockUserRecyclerView.layoutManager =
            LinearLayoutManager(blockUserRecyclerView.context, LinearLayoutManager.VERTICAL, false)
        blockUserRecyclerView.adapter = adapter
        viewModel.blockList.observe(
            this, BlockUserListObserver(adapter, updateCallback, diffAdapter)
        )
        viewModel.blockActionResult.observe(this, object : Observer<BlockActionResult> {
            override fun onChanged(result: BlockActionResult?) {
                // result may be null; the safe call then passes a null name to the toast.
                BlockActionHandler.showBlockResultToast(activity, result, result?.user?.name, false)
            }
        })
        // Runs after both observers are attached, so the load's results reach the list and the
        // toast.
        viewModel.loadBlockList()
    }

    override fun reload() {
        viewModel.loadBlockList()
    }

    override fun unblockUser(user: BlockResult.BlockUser) {
        // Without a login the sign-in screen opens instead of the dialog. Its callback repeats
        // this call only if the login then succeeded, so a cancelled sign-in drops the request.
        if (!AccountDataManager.getInstance().isLogin) {
            TopBuzzSignInActivity.launch(activity, paramHelper, "unblock", object : FinishCallback {
                override fun onFinish() {
                    if (AccountDataManager.getInstance().isLogin) {
                        this@BlockUserListActivity.unblockUser(user)
                    }
                }
            })
            return
        }
        val message = String.format(activity.resources.getString(R.string.unblock_user_content), user.name)
        val builder = AlertDialogBuilder(activity)
        // Captured for the confirm event sent from the dialog callback.
        val uid = user.uid
        val title = activity.resources.getString(R.string.unblock_user_title)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setNegativeButton(
            activity.resources.getString(R.string.cancel),
            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
        )
        builder.setPositiveButton(title, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
                // Closes the dialog first, then hands the unblock to the view model, whose outcome
                // comes back through blockActionResult as a toast.
                viewModel.unblock(user)
                StatisticSender.send(BuzzEvents.RtUnblockConfirmClick(uid, "block_list"))
            }
        })
        builder.create().show()
        // Logged each time the confirmation dialog is shown, whether or not the user then
        // confirms.
        StatisticSender.send(BuzzEvents.RtUnblockClick(paramHelper))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBockUserResultEvent(result: ProfileFlags?) {
        // Ignores null events and events that arrive while the activity is finishing.
        if (result == null || isFinishing) {
            return
        }
        // Only flags with muted set reach the view model, carrying their timestamp; all other
        // flags are dropped.
        if (result.muted) {
            viewModel.onMuteChanged(result.timestamp)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guarded so that unregister runs only when this activity is actually registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
