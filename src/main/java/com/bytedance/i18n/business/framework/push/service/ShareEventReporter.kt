package com.bytedance.i18n.business.framework.push.service

import android.content.Context
import com.ss.android.application.app.notify.model.MessageExtras
import com.ss.android.application.app.notify.model.PushMessageModel

interface ShareEventReporter {

    fun report(context: Context, model: PushMessageModel, handle: MessageExtras)

    /**
     * Does the same reporting as the model overload, but takes a message type string.
     */
    fun report(context: Context, msgType: String, handle: MessageExtras)

}
