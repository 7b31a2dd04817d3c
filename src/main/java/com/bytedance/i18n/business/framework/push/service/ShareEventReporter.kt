package com.bytedance.i18n.business.framework.push.service

import android.content.Context
import com.ss.android.application.app.notify.model.MessageExtras
import com.ss.android.application.app.notify.model.PushMessageModel

/**
 * Shows a received push message: from its raw text, or as a message already parsed.
 */
interface ShareEventReporter {

    fun showMessage(context: Context, msg: String?, info: MessageExtras?)

    fun showNotifyMessage(context: Context, msgModel: PushMessageModel?, messageExtras: MessageExtras?)
}
