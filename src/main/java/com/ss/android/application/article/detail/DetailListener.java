package com.ss.android.application.article.detail;

import com.ss.android.coremodel.SpipeItem;

/**
 * Callbacks between a detail page and the comment parts inside it.
 */
public interface DetailListener {

    /**
     * A page that shows comments of one item: the comment parts ask it which item that is.
     */
    interface DetailListenerCallback {
        SpipeItem getSpipeItem();
    }
}
