package com.ss.android.application.article.video;

import java.util.List;

/**
 * A failed extraction of a playable URL from a page: the reason as the message, with the page URL,
 * the patterns tried and the page content that ArticleVideoManager reports.
 */
public class LeechException extends Exception {
    public final String mUrl;
    public final List<String> mRegular;
    public final String mHtmlContent;

    public LeechException(String message, String url, List<String> regular, String htmlContent) {
        super(message);
        this.mUrl = url;
        this.mRegular = regular;
        this.mHtmlContent = htmlContent;
    }
}
