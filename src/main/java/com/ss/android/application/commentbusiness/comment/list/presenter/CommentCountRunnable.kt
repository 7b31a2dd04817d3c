/*
 * Posts a PositionHolder with the list's size, read when run() executes rather than when the
 * runnable is created.
 */
package com.ss.android.application.commentbusiness.comment.list.presenter

import com.ss.android.application.app.event.PositionHolder
import org.greenrobot.eventbus.EventBus

internal class CommentCountRunnable(private val list: List<*>) :
    Runnable {
    override fun run() {
        EventBus.getDefault().post(PositionHolder(list.size))
    }
}
