package com.bytedance.i18n.business.share.model

import com.ss.i18n.share.config.PollenChannelPkgInfo

class ShareChannelHolder {
    /**
     * Stays null until a caller assigns it, so readers must handle null.
     */
    var pollenChannelPkgInfo: PollenChannelPkgInfo? = null
    private var shareTitle: String = ""
}
