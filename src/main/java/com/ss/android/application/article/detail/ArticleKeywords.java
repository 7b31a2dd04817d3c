package com.ss.android.application.article.detail;

import java.util.List;

/**
 * The keyword tags of an article detail response: each one opens its url, and the tags take at
 * most maxLines lines.
 */
public class ArticleKeywords {
    public int maxLines = 1;
    public List<Keyword> keywords;

    public static class Keyword {
        public String content;
        public String openUrl;
    }
}
