/*
 * Extension that converts a DetailActionItem2 into a dialog item by delegating to
 * ArticleShareHelper.buildShareItem, with the article optional.
 */
package com.ss.android.application.article.share

import com.ss.android.application.article.article.Article
import com.ss.android.detailaction.DetailActionItem
import com.ss.android.detailaction.DetailActionItem2

fun DetailActionItem2.toAbsActionDialogItem(article: Article? = null): DetailActionItem =
    ArticleShareHelper.buildShareItem(article, this)
