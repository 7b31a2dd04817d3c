package com.bytedance.i18n.business.framework.init.service

/**
 * The article base module's ids for the social SDKs.
 */
interface ArticleBaseService {
    val facebookAppId: String
}
