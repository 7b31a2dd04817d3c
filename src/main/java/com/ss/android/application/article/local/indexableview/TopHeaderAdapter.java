package com.ss.android.application.article.local.indexableview;

import java.util.List;

/**
 * A header section that stands above all the other header sections of the list.
 */
public abstract class TopHeaderAdapter<T> extends HeaderAdapter<T> {
    public TopHeaderAdapter(String index, String title, List<T> items) {
        super(index, title, items);
    }
}
