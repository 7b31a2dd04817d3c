package com.ss.android.article.pagenewark

import com.bytedance.i18n.business.framework.init.service.ArticleBaseService
import com.bytedance.i18n.business.framework.init.service.ChannelInfo
import com.ss.android.article.mynews.br.R

/**
 * Both values come from app resources rather than computed data.
 */
class FacebookConfigProvider : ChannelInfo, ArticleBaseService {
    override fun getChannel(): String {
        return ArticleApplication.getInstance().getString(R.string.facebook_app_id)
    }

    override fun getVersionCode(): Int {
        return R.drawable.lockscreen_logo
    }

    /** The social SDK start (SocialSdkInitializer) reads the Facebook app id under this name. */
    override val facebookAppId: String
        get() = getChannel()
}
