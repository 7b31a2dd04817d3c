/*
 * Shows the notification list in a pull-to-refresh RecyclerView. onViewCreated builds the adapter
 * with event parameters, then a NotificationListPresenter that loads into that adapter, drives the
 * status layout and retries through refreshList. Loads start on pull-to-refresh (mode 1), on the
 * first onResume (mode 0) and when the host calls onShow; every callback stops the spinner, and
 * success also scrolls to the top. As the block-user listener, the fragment creates a block action
 * on demand and shows its dialog.
 */
package com.ss.android.application.article.notification.list

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bytedance.i18n.business.notification.service.NotificationHost
import com.bytedance.i18n.business.user.service.ProfileActionListener
import com.bytedance.i18n.business.user.service.UserServiceLocator
import com.ss.android.application.article.notification.NotificationCallback
import com.ss.android.application.community.blockuser.BlockUserListener
import com.ss.android.article.mynews.br.R
import com.ss.android.bean.nativeprofile.ProfileInfoViewModel
import com.ss.android.buzz.block.BuzzBlockManager
import com.ss.android.framework.page.BaseFragment
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.topbuzz.block.user.action.BlockUserAction
import com.ss.android.uilib.SpaceItemDecoration
import com.ss.android.utils.app.ActivityUtils
import org.json.JSONObject

class NotificationListFragment : BaseFragment(), NotificationHost, ProfileActionListener, BlockUserListener {

    var recyclerView: RecyclerView? = null
        private set
    var swipeRefreshLayout: SwipeRefreshLayout? = null
        private set
    private var statusLayout: ViewGroup? = null
    private lateinit var notificationListAdapter: NotificationListAdapter
    private var notificationListPresenter: NotificationListPresenter? = null
    private var messageHandler: BlockUserAction? = null

    private var detailSource: String? = null

    private var cache: HashMap<Any?, Any?>? = null



    private val blockState: BuzzBlockManager = BuzzBlockManager

    /**
     * Makes onResume start a load only once per fragment instance; later resumes rely on
     * pull-to-refresh or onShow.
     */
    private var needsRefresh = true

    override fun getFragment(): Fragment {
        return self()
    }

    fun self(): NotificationListFragment {
        return this
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.notification_fragment, container, false).also {
            recyclerView = it.findViewById(R.id.recycler_view)
            statusLayout = it.findViewById(R.id.notification_status_layout)
            swipeRefreshLayout = it.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        if (args != null) {
            // detail_source comes from the activity's intent extras and defaults to an empty
            // string. It is read before buildEventJson runs below, so it can be added to the event
            // JSON.
            detailSource = args.getString("detail_source", "")
        }
        swipeRefreshLayout?.apply {
            setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // Pull-to-refresh requests mode 1, unlike the mode 0 used by onResume and by
                    // retries.
                    notificationListPresenter?.loadNotifications(1, object : NotificationCallback {
                        override fun onSuccess() {
                            swipeRefreshLayout?.isRefreshing = false
                            recyclerView?.smoothScrollToPosition(0)
                        }

                        override fun onError(e: Throwable) {
                            swipeRefreshLayout!!.isRefreshing = false
                        }
                    })
                }
            })
        }

        swipeRefreshLayout?.setProgressBackgroundColorSchemeColor(resources.getColor(R.color.C7_test))
        swipeRefreshLayout?.setColorSchemeColors(resources.getColor(R.color.white))
        swipeRefreshLayout?.setDistanceToTriggerSync(300)
        swipeRefreshLayout?.setSize(SwipeRefreshLayout.DEFAULT)
        swipeRefreshLayout?.setEnabled(true)



        // The adapter is built after detailSource is read, since buildEventJson includes it.
        // context!! requires the fragment to be attached here.
        notificationListAdapter = NotificationListAdapter(context!!, paramHelper, buildEventJson(), this)

        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@NotificationListFragment.context)
            adapter = notificationListAdapter
            addItemDecoration(SpaceItemDecoration(this@NotificationListFragment.context, 8))
        }



        // The retry callback reloads with mode 0 and turns the spinner on; that load's callback
        // turns it off again.
        notificationListPresenter = NotificationListPresenter(this.context, notificationListAdapter, object : NotificationListPresenter.RetryCallback {
            override fun onRetry() {
                refreshList()
                swipeRefreshLayout!!.isRefreshing = true
            }

        })
        notificationListPresenter?.bindView(statusLayout)


        this.setEnterFrom("click_message", true)
        paramHelper.put("comment_click_by", "click_message")
    }



    override fun onDestroyView() {
        super.onDestroyView()

        notificationListPresenter!!.release()

		clearCache()
    }

    override fun onResume() {
	    super.onResume()
	    if (needsRefresh) {
		    // The spinner is switched on before the load, so the first open shows progress until
		    // onSuccess or onError turns it off.
		    swipeRefreshLayout!!.isRefreshing = true
    		refreshList()
			needsRefresh = false
	    }
    }

    override fun onPause() {
        super.onPause()
        pausePresenter()
    }

    private fun pausePresenter() {
        notificationListPresenter?.refresh()
    }
    private fun refreshList() {
        notificationListPresenter?.loadNotifications(0, object: NotificationCallback {
	        override fun onSuccess() {
	        	swipeRefreshLayout!!.isRefreshing = false
		        // The scroll to the top runs 100 ms later from the list's message queue, not
		        // inside the callback itself.
		        recyclerView!!.postDelayed({ recyclerView!!.scrollToPosition(0) }, 100)
	        }

	        override fun onError(e: Throwable) {
	        	swipeRefreshLayout!!.isRefreshing = false
	        }
        })
    }

    override fun onShow(mode: Int) {
        swipeRefreshLayout?.isRefreshing = true
        // The mode comes from the host and is passed straight to the presenter; here the scroll to
        // the top waits 150 ms.
        notificationListPresenter?.loadNotifications(mode, object : NotificationCallback {
            override fun onSuccess() {
                swipeRefreshLayout?.isRefreshing = false
                recyclerView?.postDelayed({ recyclerView!!.scrollToPosition(0) }, 150)
            }

            override fun onError(e: Throwable) {
                swipeRefreshLayout?.isRefreshing = false
            }
        })
    }

    override fun onHide(mode: Int) {
        val layout = swipeRefreshLayout ?: return
        // Mode 0 only re-enables pulling and leaves a running spinner alone. Any other mode stops
        // the spinner and disables pull-to-refresh.
        if (mode == 0) {
            layout.isEnabled = true
        } else {
            layout.isRefreshing = false
            layout.isEnabled = false
        }
    }


	override fun onProfileAction(profileInfo: ProfileInfoViewModel?, presenter: BlockUserAction) {
		// Keeps the action passed in by the profile flow, so requestBlockState reuses it instead
		// of creating one.
		messageHandler = presenter
	}

	override fun requestBlockState(blocked: Boolean, blockName: String, userid: Long) {
        // The action is created on the first request when none was supplied. The cast to
        // FragmentActivity expects the fragment to be attached.
        if (messageHandler == null) {
            messageHandler = UserServiceLocator.createBlockUserAction(activity as FragmentActivity, paramHelper)
        }
        // The dialog is only shown while isViewValid returns true, even though the action may
        // already have been created above.
        if (isViewValid()) {
            var containerCommentName = blockName
            try {
                if (!TextUtils.isEmpty(blockName)) {
                    // Example: "<b>user</b>" becomes "user", so the dialog shows the plain name.
                    // An empty name is passed through unchanged.
                    containerCommentName = blockName.replace("<b>", "")
                    containerCommentName = containerCommentName.replace("</b>", "")
                }
            } catch (e: Throwable) {
                ThrowableReporter.reportThrowable(e)
            }

            messageHandler?.showBlockDialog(blocked, containerCommentName, userid)
        }
    }

    override fun notifyBlockState(blocked: Boolean, blockName: String, userid: Long) {

    }

	private fun buildSourceParams(add_if_key_exists: Boolean): JSONObject {
        val jsonObject = JSONObject()
        try {
            // true gives {"View":"Message"} and false gives {"Source":"Message"}. If put fails,
            // the object is returned empty.
            jsonObject.put(if (add_if_key_exists) "View" else "Source", "Message")
        } catch (e: Exception) {

        }
        return jsonObject
    }

    private fun buildEventJson(): JSONObject? {
		var json: JSONObject? = null
        try {
	        json = buildSourceParams(true)
	        // If buildSourceParams throws, json stays null. If appendDetailSource throws, json
	        // keeps the source params without the detail source.
	        json = ActivityUtils.appendDetailSource(json, detailSource)
        } catch (e: Exception) {
        }

		return json
    }
    
	fun clearCache() {
		cache?.clear()
	}
}
