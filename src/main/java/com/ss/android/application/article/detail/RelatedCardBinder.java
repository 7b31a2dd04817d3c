package com.ss.android.application.article.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the rows of a detail page's related list: an article row is inflated from its card layout
 * (not attached: the caller adds it), an ad row gets no view and the caller builds its own.
 */
public class RelatedCardBinder {

    /** Gets the row: the inflated card (null for an ad row), its layout id and the list. */
    public interface CardCallback {
        void onCardView(View view, int viewType, ViewGroup parent);
    }

    private final LayoutInflater inflater;

    public RelatedCardBinder(Activity activity) {
        inflater = LayoutInflater.from(activity);
    }

    public void addCardView(boolean inflateCard, int layoutId, ViewGroup parent, CardCallback callback) {
        View view = inflateCard ? inflater.inflate(layoutId, parent, false) : null;
        callback.onCardView(view, layoutId, parent);
    }
}
