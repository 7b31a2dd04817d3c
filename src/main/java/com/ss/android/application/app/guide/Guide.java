package com.ss.android.application.app.guide;

import android.view.View;

import com.ss.android.application.ugc.guide.OnGuideShownListener;

/**
 * A guide that is registered with the guide manager and shown over a view.
 */
public interface Guide {

    void register(OnGuideShownListener listener);

    void unregister();

    /**
     * ImageGuide uses the anchor's measured height here to set its vertical offset.
     */
    void measureAnchor(View anchor);

    void setClickListener(View.OnClickListener listener);

    View getView();

    boolean isShown();
}
