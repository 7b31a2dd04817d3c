package com.ss.android.article.pagenewark

import com.bytedance.i18n.business.framework.init.service.ChannelInfo
import com.ss.android.article.mynews.br.R

/**
 * Both values come from app resources rather than computed data.
 */
class FacebookConfigProvider : ChannelInfo {
    override fun getChannel(): String {
        return ArticleApplication.getInstance().getString(R.string.facebook_app_id)
    }

    override fun getVersionCode(): Int {
        return R.drawable.lockscreen_logo
    }
}
