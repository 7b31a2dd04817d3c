package com.ss.android.application.article.feed.card;

import android.view.View;

/**
 * Told by a feed adapter when it has inflated the list's footer, so the host can bind its loading
 * and retry states to it.
 */
public interface FeedCardListener {
    void onFooterCreated(View footer);
}
