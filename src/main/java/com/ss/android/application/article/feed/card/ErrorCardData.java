package com.ss.android.application.article.feed.card;

import com.ss.android.application.article.card.ArticleCardData;

/**
 * The data of a feed's tips card (an error or empty page): its text, the text of its button and
 * what the button does (count: 0 opens the city picker, 1 asks the feed for its position again).
 */
public class ErrorCardData extends ArticleCardData {
    public String label;
    public String url;
    public int count;

    public ErrorCardData(String label, String url, int count) {
        this.label = label;
        this.url = url;
        this.count = count;
        this.title = label;
    }
}
