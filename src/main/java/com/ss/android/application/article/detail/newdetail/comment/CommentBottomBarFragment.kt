package com.ss.android.application.article.detail.newdetail.comment

import android.app.Dialog
import android.os.Bundle
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bytedance.common.utility.NetworkClient
import com.ss.android.application.app.core.util.CommentUrls
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentItem
import com.ss.android.application.commentbusiness.CommentAddedEvent
import com.ss.android.article.mynews.br.R
import com.ss.android.commentcore.CommentContentBuilder
import com.ss.android.coremodel.SpipeItem
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.toast.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * The comment input at the bottom of a page: the user writes a comment on the item named by the
 * arguments (group_id, item_id, aggr_type), or a reply to a comment, and sends it. A posted comment
 * is announced with CommentAddedEvent and the input closes; a failed post keeps the text.
 */
class CommentBottomBarFragment : DialogFragment() {

    private var writePosition: String? = null
    private var replyTo: Comment? = null
    private var input: EditText? = null
    private var sending = false

    /** Shows the input for a new comment; position is where the user asked to write. */
    override fun show(manager: FragmentManager, position: String?) = show(manager, position, null)

    /** Shows the input for a reply to comment (a new comment when null). */
    fun show(manager: FragmentManager, position: String?, comment: Comment?) {
        writePosition = position
        replyTo = comment
        if (isAdded) {
            return
        }
        super.show(manager, TAG)
    }

    fun showWithComment(manager: FragmentManager, position: String?, comment: Comment?) = show(manager, position, comment)

    fun isShowing(): Boolean = dialog?.isShowing == true

    fun isInputShowing(): Boolean = isShowing()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = super.onCreateDialog(savedInstanceState).apply {
        window?.setGravity(Gravity.BOTTOM)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.comment_bottom_bar_fragment, container, false)
        input = view.findViewById(R.id.comment_bottom_bar_input)
        view.findViewById<View>(R.id.comment_bottom_bar_send).setOnClickListener { send() }
        return view
    }

    /** Sends the text; blank text or a send in flight does nothing. */
    private fun send() {
        val text = input?.text?.toString()?.trim() ?: return
        if (text.isEmpty() || sending) {
            return
        }
        val args = arguments ?: Bundle()
        val params = mutableListOf(
            Pair("group_id", args.getLong(CommentRepostHelper.KEY_GROUP_ID).toString()),
            Pair("item_id", args.getLong(CommentRepostHelper.KEY_ITEM_ID).toString()),
            Pair("aggr_type", args.getInt(CommentRepostHelper.KEY_AGGR_TYPE).toString()),
            Pair("text", text)
        )
        replyTo?.let { params.add(Pair("reply_to_comment_id", it.mCommentId.toString())) }
        writePosition?.let { params.add(Pair("comment_write_position", it)) }
        sending = true
        GlobalScope.launch(ThreadPools.apiDispatcher) {
            val comment = try {
                parseComment(NetworkClient.getDefault().post(CommentUrls.postCommentUrl, params),
                    args.getLong(CommentRepostHelper.KEY_GROUP_ID), args.getLong(CommentRepostHelper.KEY_ITEM_ID))
            } catch (e: Exception) {
                null
            }
            withContext(Dispatchers.Main) {
                sending = false
                onPosted(comment)
            }
        }
    }

    private fun onPosted(comment: Comment?) {
        if (comment == null) {
            ToastUtils.show(R.string.comment_post_failed, Toast.LENGTH_SHORT)
            return
        }
        EventBus.getDefault().post(CommentAddedEvent(this, comment))
        input?.setText("")
        if (isAdded) {
            dismissAllowingStateLoss()
        }
    }

    companion object {
        const val TAG = "comment_bottom_bar"

        /**
         * The posted comment of a post_comment answer ({"message": "success", "data": {...}}), or null. Group and
         * item ids the server leaves at zero or below are those of the commented item.
         */
        @JvmStatic
        fun parseComment(response: String?, groupId: Long, itemId: Long): Comment? {
            val json = JSONObject(response ?: return null)
            if (json.optString("message") != "success") {
                return null
            }
            val data = json.optJSONObject("data") ?: return null
            return CommentContentBuilder.build(CommentItem().apply {
                readFromJson(data)
                if (mGroupId <= 0) mGroupId = groupId
                if (mItemId <= 0) mItemId = itemId
            })
        }

        /** An input for comments on item; helper's params go with it. */
        @JvmStatic
        fun create(helper: EventParamHelper?, item: SpipeItem?): CommentBottomBarFragment = CommentBottomBarFragment().apply {
            val args = helper?.toBundle(null) ?: Bundle()
            if (item != null) {
                args.putLong(CommentRepostHelper.KEY_GROUP_ID, item.mGroupId)
                args.putLong(CommentRepostHelper.KEY_ITEM_ID, item.mItemId)
                args.putInt(CommentRepostHelper.KEY_AGGR_TYPE, item.mAggrType)
            }
            arguments = args
        }
    }
}

object CommentBottomBarFactory {
    @JvmStatic
    fun create(helper: EventParamHelper?, item: SpipeItem?): CommentBottomBarFragment = CommentBottomBarFragment.create(helper, item)
}

object CommentDialogFactory {
    @JvmStatic
    fun create(helper: EventParamHelper?, item: SpipeItem?): CommentBottomBarFragment = CommentBottomBarFragment.create(helper, item)
}

class CommentBottomBarBuilder {
    companion object {
        @JvmStatic
        fun create(helper: EventParamHelper?, item: SpipeItem?): CommentBottomBarFragment = CommentBottomBarFragment.create(helper, item)
    }
}
