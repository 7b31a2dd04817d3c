/*
 * Callbacks the search adapter hands to its row holders: keyword taps, clearing history, closing
 * search and reading the current keyword.
 */
package com.ss.android.application.app.search.view;

public interface SearchViewCallback {

    void onKeywordClicked(String keyword);

    void onKeywordClickedWithExtra(String keyword, String extra);

    void onClearHistoryClicked();

    void onCloseSearch();

    String getCurrentKeyword();
}
