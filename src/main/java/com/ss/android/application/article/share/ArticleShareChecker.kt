/*
 * Decides whether an article can be shared for editing. The edit feature flag must be on, the
 * article must have edit permission, and its class must be one of five names compared ignoring
 * case.
 */
package com.ss.android.application.article.share

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.article.Article

object ArticleShareChecker {
    @JvmStatic
    fun isShareable(article: Article): Boolean {
        // The flag service is checked first, and && stops early, so the article fields are read
        // only when editing is enabled; "video" matches "Video".
        return ServiceManager.getService(FeatureFlagService::class.java).isEditEnabled()
                && article.mHasEditPerm
                && (article.mArticleClass.equals("Gallery", true)
                || article.mArticleClass.equals("Video", true)
                || article.mArticleClass.equals("Article", true)
                || article.mArticleClass.equals("Slide", true)
                || article.mArticleClass.equals("Gallery Gif", true))
    }
}
