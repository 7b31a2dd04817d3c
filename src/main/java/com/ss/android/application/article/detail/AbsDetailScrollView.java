package com.ss.android.application.article.detail;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * The scroller of an article page. Its one child stacks the web page and, last, the info layer
 * (the list with the info header, the comments and the footer); each takes the scroller's full
 * height, so scrolling on past the page brings the info layer up ("scroll over"). A listener hears
 * each scroll, the scroll coming to rest, and the comments (the rows between the info header and
 * the footer) coming into or out of view.
 */
public class AbsDetailScrollView extends ScrollView {

    public interface OnChangedListener {
        void onScrollChanged(int scrollY);

        void onScrollStop();

        void onCommentShown(boolean shown);
    }

    /** A scroll counts as at rest once no change came for this long. */
    private static final long SCROLL_STOP_DELAY_MS = 100L;

    private OnChangedListener listener;
    private View header;
    private View footer;
    private boolean infoLayerDisabled;
    private boolean scrollOverDisabled;
    private boolean commentShown;
    private final Rect rect = new Rect();
    private final Runnable scrollStop = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onScrollStop();
            }
        }
    };

    public AbsDetailScrollView(Context context) {
        super(context);
    }

    public AbsDetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    /** The info layer's first row (the info header) and last row (the footer). */
    public void setHeaderAndFooter(View header, View footer) {
        this.header = header;
        this.footer = footer;
    }

    /** A disabled info layer is gone and the page can't be scrolled over to it. */
    public void setDisableInfoLayer(boolean disable) {
        infoLayerDisabled = disable;
        View layer = getInfoLayer();
        if (layer != null) {
            layer.setVisibility(disable ? View.GONE : View.VISIBLE);
        }
        if (disable) {
            scrollTo(0, 0);
        }
    }

    /** With scroll over disabled, touches go to the web page only; the scroller stays where it is. */
    public void setDisableScrollOver(boolean disable) {
        scrollOverDisabled = disable;
    }

    public boolean isInfoLayerShown() {
        View layer = getInfoLayer();
        return layer != null && layer.getVisibility() == View.VISIBLE && getHeight() > 0
                && getScrollY() + getHeight() > layer.getTop();
    }

    /** Scrolls back to the web page; the info layer stays below it. */
    public void hideInfoLayer() {
        scrollTo(0, 0);
    }

    /** Takes the info layer out of view until it is enabled again, and goes back to the page. */
    public void removeInfoLayer() {
        View layer = getInfoLayer();
        if (layer != null) {
            layer.setVisibility(View.GONE);
        }
        scrollTo(0, 0);
    }

    private View getInfoLayer() {
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
            return null;
        }
        ViewGroup content = (ViewGroup) getChildAt(0);
        return content.getChildCount() > 1 ? content.getChildAt(content.getChildCount() - 1) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (height > 0 && getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup content = (ViewGroup) getChildAt(0);
            for (int i = 0; i < content.getChildCount(); i++) {
                ViewGroup.LayoutParams params = content.getChildAt(i).getLayoutParams();
                if (params != null && params.height != height) {
                    params.height = height;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollOverDisabled || infoLayerDisabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollOverDisabled || infoLayerDisabled) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null) {
            return;
        }
        listener.onScrollChanged(t);
        boolean shown = isCommentAreaOnScreen();
        if (shown != commentShown) {
            commentShown = shown;
            listener.onCommentShown(shown);
        }
        removeCallbacks(scrollStop);
        postDelayed(scrollStop, SCROLL_STOP_DELAY_MS);
    }

    /** Whether the rows below the info header (and above the footer) reach into the visible area. */
    private boolean isCommentAreaOnScreen() {
        if (!isInfoLayerShown() || header == null || header.getParent() == null) {
            return false;
        }
        int viewTop = getScrollY();
        int viewBottom = viewTop + getHeight();
        try {
            header.getDrawingRect(rect);
            offsetDescendantRectToMyCoords(header, rect);
            int commentsTop = rect.bottom;
            int commentsBottom = Integer.MAX_VALUE;
            if (footer != null && footer.getParent() != null) {
                footer.getDrawingRect(rect);
                offsetDescendantRectToMyCoords(footer, rect);
                commentsBottom = rect.top;
            }
            return commentsTop < viewBottom && commentsBottom > viewTop;
        } catch (IllegalArgumentException e) {
            // the row is not laid out in this scroller (scrolled out of its list)
            return false;
        }
    }
}
