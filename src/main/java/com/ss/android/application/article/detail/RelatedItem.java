package com.ss.android.application.article.detail;

import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.article.Article;

/**
 * One entry of a detail page's related list: a related article or a related ad.
 */
public class RelatedItem {
    public Article article;
    public NativeAd ad;

    public boolean isArticle() {
        return article != null;
    }

    public boolean isAd() {
        return ad != null;
    }
}
