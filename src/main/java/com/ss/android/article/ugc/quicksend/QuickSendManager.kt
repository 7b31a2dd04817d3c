/*
 * Singleton that, on first access, looks up the QuickSendDao service and creates one QuickSendTag,
 * keeping both private and exposing nothing.
 */
package com.ss.android.article.ugc.quicksend

import com.bytedance.i18n.ServiceMarker
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.article.ugc.quicksend.db.QuickSendDao

object QuickSendManager :ServiceMarker{
    private val publishDao = ServiceManager.getService(QuickSendDao::class.java)
    private val tag = QuickSendTag()

}
