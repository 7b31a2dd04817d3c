package com.ss.android.application.article.article;

import android.content.Context;

import org.json.JSONObject;

import java.util.Locale;

/**
 * The JSON of an article whose full parsing was put off when its cell was first read
 * (Article.isDelayResolve); resolve fills the article from it when the cell is needed.
 */
public class ArticleDelayInfo {
    private final Context context;
    private final JSONObject object;
    private final Locale locale;

    public ArticleDelayInfo(Context context, JSONObject object, Locale locale) {
        this.context = context;
        this.object = object;
        this.locale = locale;
    }

    public void resolve(Article article) {
        article.fillFromJson(context, object, locale);
    }
}
