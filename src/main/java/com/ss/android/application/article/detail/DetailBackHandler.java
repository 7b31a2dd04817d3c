package com.ss.android.application.article.detail;

/**
 * A detail page that handles the back key itself. True when it finished the page and went on to
 * another one.
 */
public interface DetailBackHandler {
    boolean handleBackNavigation();
}
