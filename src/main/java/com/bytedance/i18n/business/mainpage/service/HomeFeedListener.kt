package com.bytedance.i18n.business.mainpage.service

/**
 * A page that hosts feeds and wants to know when one of them updated.
 */
interface HomeFeedListener {
    fun onFeedUpdated()
}
