package com.ss.android.application.app.feedback

import android.content.Context
import android.os.Looper
import android.os.Message
import com.ss.android.application.app.core.AppData
import com.ss.android.framework.handler.MessageHandler2

/**
 * Keeps the app told about unread feedback replies while it is started: start() sends one check
 * for new replies (the check's own interval applies), and an answer with an unread server reply
 * sets AppData's new-feedback flag. After release() answers are ignored until the next start().
 */
object FeedbackManager : MessageHandler2.Callback {
    private var handler: MessageHandler2? = null

    @JvmStatic
    fun getInstance(context: Context?): FeedbackManager = this

    fun start() {
        if (handler != null) {
            return
        }
        val checkHandler = MessageHandler2(Looper.getMainLooper(), this)
        handler = checkHandler
        FeedbackServiceLocator.getFeedbackService().checkNewFeedback(checkHandler, false, true, false)
    }

    override fun handleMessage(msg: Message) {
        if (msg.target !== handler || msg.what != FeedbackThread.MSG_SUCCESS) {
            return
        }
        val query = msg.obj as? QueryFeedbackObject ?: return
        val unread = query.mItems?.count { it != null && it.type == 1 && it.status != 2 } ?: 0
        if (unread > 0) {
            AppData.getInstance().setHasNewFeedback(true)
        }
    }

    @JvmStatic
    fun release() {
        handler = null
    }
}
