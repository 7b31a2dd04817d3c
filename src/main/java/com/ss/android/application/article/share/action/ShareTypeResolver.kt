package com.ss.android.application.article.share.action

import com.bytedance.i18n.business.share.service.LunaShareType
import com.ss.android.application.article.article.Article

object ShareTypeResolver {

  // Picks the luna share type from the article's wrap type.
  operator fun invoke(article: Article?) {

    // A null article falls into the else branch, where the safe call does nothing. Otherwise any
    // earlier lunaShareType is overwritten.
    when (article?.mWrapType) {
      1 -> article?.lunaShareType = LunaShareType.PROFILE
      2 -> article?.lunaShareType = LunaShareType.TOPIC
      else -> article?.lunaShareType = LunaShareType.ARTICLE
    }
  }

}
