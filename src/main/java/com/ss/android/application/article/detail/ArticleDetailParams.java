package com.ss.android.application.article.detail;

/**
 * What a detail or feed request reports back besides its result: the HTTP status code of the
 * last failure and its message.
 */
public class ArticleDetailParams {
    public int statusCode;
    public String statusMessage;
}
