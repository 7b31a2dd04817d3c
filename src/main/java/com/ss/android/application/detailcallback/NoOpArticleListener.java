/*
 * Implements ArticleListener with both methods empty, for places where a listener is required but
 * no reaction is wanted.
 */
package com.ss.android.application.detailcallback;

import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.model.BaseDislikeOption;

import java.util.List;

public class NoOpArticleListener implements ArticleListener {
    @Override
    public void onArticleStatsReported(Article article, List<? extends BaseDislikeOption> actions) {

    }

    @Override
    public void onDismiss() {

    }
}
