/*
 * Declares the contract for share handlers: each one reports the LunaShareType it serves and
 * performs the share in handleShare.
 */
package com.bytedance.i18n.business.share.service

import android.content.Context
import com.ss.android.detailaction.DetailActionItem2
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.i18n.share.service.ShareListener

/**
 * 分享接入统一接口
 */
interface LunaShareHandler {

    /**
     * The registry returns the first handler whose type equals the one requested, so any later
     * handler with the same type is never reached.
     */
    fun getShareType(): LunaShareType

    /**
     * 处理分享
     * @param shareListeners 分享回调列表
     */
    fun handleShare(
        article: Any?,
        activity: Context,
        mItemHelperImpl: EventParamHelper,
        paraInfo: ParaInfo,
        detailActionItem: DetailActionItem2?,
        fromPosition: Int,
        extraParams: Map<String, Any>?,
        shareListeners: List<ShareListener>?
    ): Boolean
}
