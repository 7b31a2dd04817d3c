/*
 * Declares a service holder whose only state is a private reference to QuickSendManager.
 */
package com.ss.android.article.ugc.quicksend

import com.bytedance.i18n.ServiceMarker

class QuickSendHolder : ServiceMarker {
    private val manager = QuickSendManager
}
