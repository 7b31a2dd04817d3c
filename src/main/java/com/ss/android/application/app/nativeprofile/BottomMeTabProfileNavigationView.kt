/*
 * A ConstraintLayout that inflates a profile menu, forwards clicks on its seven menu items to one
 * listener, and shows or hides two unread-count badges. Construction inflates the layout and wires
 * the items, so the badge fields are set before any public call. setCallback supplies the listener
 * afterwards, and clicks made before that are dropped. The debug group is shown only when
 * WebViewHelper.isEnabled() returns true.
 */
package com.ss.android.application.app.nativeprofile

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.ss.android.article.mynews.br.R
import com.ss.android.application.app.core.WebViewHelper
import com.ss.android.uilib.tablayout.utils.MsgViewUtils
import com.ss.android.uilib.tablayout.widget.MsgView
import com.ss.android.uilib.utils.ViewUtils

class BottomMeTabProfileNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    ConstraintLayout(context, attrs, defStyle), View.OnClickListener {

    interface OnMenuClickListener {
        fun onMenuClick(view: View?)
    }

    private lateinit var notificationMsgTip: MsgView
    private lateinit var feedbackMsgTip: MsgView

    private var callback: OnMenuClickListener? = null

    init {
        initViews()
    }

    /**
     * Passes the clicked view through unchanged, so the listener must tell the items apart by
     * their view ids.
     */
    override fun onClick(v: View?) {
        callback?.onMenuClick(v)
    }

    private fun initViews() {
        // Inflates the layout into this view itself, which must happen before the findViewById
        // calls below.
        ConstraintLayout.inflate(context, R.layout.bottom_me_tab_profile_navigation_view, this)
        
        findViewById<View?>(R.id.bottom_tab_native_profile_menu_item_history)
            ?.setOnClickListener(this)
        findViewById<View?>(R.id.bottom_tab_native_profile_menu_item_likes)
            ?.setOnClickListener(this)
        findViewById<View?>(R.id.bottom_tab_native_profile_menu_item_saved)
            ?.setOnClickListener(this)
        findViewById<View?>(R.id.bottom_tab_native_profile_menu_item_feedback)
            ?.setOnClickListener(this)
        findViewById<View?>(R.id.bottom_tab_native_profile_menu_item_settings)
            ?.setOnClickListener(this)
        findViewById<View?>(R.id.bottom_tab_native_profile_menu_item_debug)
            ?.setOnClickListener(this)
        findViewById<View?>(R.id.bottom_tab_native_profile_menu_item_inbox)
            ?.setOnClickListener(this)

        val debugGroup = findViewById<Group?>(R.id.debug_group)
        notificationMsgTip =
            findViewById(R.id.notification_msg_tip)
        feedbackMsgTip =
            findViewById(R.id.feedback_msg_tip)

        // The debug menu items are only visible when enabled
        val showTestFeature = WebViewHelper.isEnabled()

        // ViewUtils.setVisibility receives the Group as it was looked up, which is null if the
        // layout has no debug_group.
        ViewUtils.setVisibility(debugGroup, if (showTestFeature) View.VISIBLE else View.GONE)
    }

    fun setCallback(callback: OnMenuClickListener) {
        this.callback = callback
    }

    /**
     * Zero or a negative count hides the feedback badge. Any positive count, for example 5, is
     * passed to MsgViewUtils.setMessageCount with false as its third argument.
     */
    fun setFeedbackCount(count: Int) {
        if (count <= 0) {
            ViewUtils.setVisibility(feedbackMsgTip, View.GONE)
        } else {
            MsgViewUtils.setMessageCount(feedbackMsgTip, count, false)
        }
    }

    /**
     * Follows the same rule as setFeedbackCount, applied to the notification badge.
     */
    fun setNotificationCount(count: Int) {
        if (count <= 0) {
            ViewUtils.setVisibility(notificationMsgTip, View.GONE)
        } else {
            MsgViewUtils.setMessageCount(notificationMsgTip, count, false)
        }
    }
}
