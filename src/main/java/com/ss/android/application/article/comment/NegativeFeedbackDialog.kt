/*
 * Bottom-anchored dialog that lists comment feedback reasons in a RecyclerView backed by
 * CommentActionAdapter. The adapter is created only in onCreate, so setFeedbackListener stores the
 * listener and also passes it to an adapter that already exists. Calling setFeedbackListener
 * either before or after the dialog is created ends with the adapter holding the listener.
 */
package com.ss.android.application.article.comment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.article.mynews.br.R
import com.ss.android.application.article.comment.adapter.CommentActionAdapter
import com.ss.android.application.article.comment.action.CommentAction
import com.ss.android.uilib.dialog.BaseDialog
import com.ss.android.uilib.utils.ViewUtils

class NegativeFeedbackDialog(context: Context, private val feedbackReasons: List<CommentAction>?) : BaseDialog(context, R.style.full_screen_dialog) {

    private var feedbackListener: OnFeedbackListener? = null
    private var feedbackAdapter: CommentActionAdapter? = null

    fun setFeedbackListener(listener: OnFeedbackListener?) {
        feedbackAdapter?.listener = listener
        feedbackListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentView = RecyclerView(context)
        setContentView(contentView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        contentView.setBackgroundResource(R.drawable.bg_negative_feedback_layout_venus)
        // Horizontal padding is kept, and top and bottom get 8 dp each, converted to pixels for
        // the current display.
        contentView.setPadding(contentView.paddingLeft, ViewUtils.dp2px(context!!, 8).toInt(), contentView.paddingRight,
                ViewUtils.dp2px(context!!, 8).toInt())
        contentView.overScrollMode = View.OVER_SCROLL_NEVER
        // With null reasons no adapter is attached, so the list stays empty and a listener is only
        // stored.
        feedbackReasons?.let {
            feedbackAdapter = CommentActionAdapter(feedbackReasons)
            feedbackAdapter?.listener = feedbackListener
            contentView.adapter = feedbackAdapter
        }
        contentView.layoutManager = LinearLayoutManager(context)
        // Touching outside the dialog cancels it.
        setCanceledOnTouchOutside(true)

        val window = window
        if (window != null) {
            // Makes the window full width and content height, pins it to the bottom, keeps the
            // soft keyboard hidden and applies the vertical card animation style.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(android.view.Gravity.BOTTOM)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            val lp = window.attributes
            lp.windowAnimations = R.style.AppTheme_Card_WindowAnim_Vertical
        }

    }

    interface OnFeedbackListener {
        fun onFeedbackSelected(reason: CommentAction)
    }

}
