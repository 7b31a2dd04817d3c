/*
 * Declares lookup of a nullable ArticleEntry by Long id, plus dispose.
 */
package com.bytedance.i18n.business.framework.legacy.service.uri

interface UriResolver {
    fun resolve(articleId: Long): ArticleEntry?

    fun dispose()
}
