/*
 * Holds four click listeners (close, ad choice, title, container), set once in the constructor and
 * read through getters. BaseAdView reads the ad-choice listener for its pop icon and the container
 * listener for its media container. Any of them may be null.
 */
package com.ss.android.application.article.ad.view;

import android.view.View;

public class AdClickListeners {
    private View.OnClickListener adChoiceClickListener;
    private View.OnClickListener titleClickListener;
    private View.OnClickListener containerClickListener;

    public AdClickListeners(View.OnClickListener closeClickListener, View.OnClickListener adChoiceClickListener, View.OnClickListener titleClickListener, View.OnClickListener containerClickListener) {
        this.closeClickListener = closeClickListener;
        this.adChoiceClickListener = adChoiceClickListener;
        this.titleClickListener = titleClickListener;
        this.containerClickListener = containerClickListener;
    }

    public View.OnClickListener getCloseClickListener() {
        return closeClickListener;
    }

    public View.OnClickListener getAdChoiceClickListener() {
        return adChoiceClickListener;
    }

    public View.OnClickListener getTitleClickListener() {
        return titleClickListener;
    }

    public View.OnClickListener getContainerClickListener() {
        return containerClickListener;
    }

    /**
     * Assigned in the constructor like the other three, even though it is declared after the
     * getters.
     */
    private View.OnClickListener closeClickListener;

}
