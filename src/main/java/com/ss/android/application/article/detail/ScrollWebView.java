/*
 * Extends the hybrid web view to pass each scroll change, together with the current vertical
 * scroll offset, to a single ScrollListener that can be set.
 */
package com.ss.android.application.article.detail;

import android.content.Context;
import android.util.AttributeSet;

import com.ss.android.framework.hybird.SSWebView;

public class ScrollWebView extends SSWebView {

    private ScrollListener scrollListener;
    public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only one listener is held, so a new one replaces the old. Passing null stops the
        // callbacks.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt, this.getScrollY());
        }
    }

    public void setOnScrollChangeListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

}
