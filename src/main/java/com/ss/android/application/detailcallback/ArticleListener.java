/*
 * Callback for reporting an article with its chosen dislike options, and for dismissal.
 */
package com.ss.android.application.detailcallback;

import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.model.BaseDislikeOption;

import java.util.List;

public interface ArticleListener {
    void onArticleStatsReported(Article article, List<? extends BaseDislikeOption> actions);

    void onDismiss();
}
