package com.ss.android.application.article.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.article.mynews.br.R;

/**
 * Covers a page while its content loads (showLoading) or after it failed (showRetry, a text that
 * asks the user to tap and try again). A tap on the retry text calls back onRetry.
 */
public class DetailStatusView extends FrameLayout {

    public interface StatusViewCallback {
        void onRetry();
    }

    private final ProgressBar loadingView;
    private final TextView retryView;
    private StatusViewCallback callback;

    public DetailStatusView(Context context) {
        this(context, null);
    }

    public DetailStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Taps on the covered page do not reach the views under it.
        setClickable(true);
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        retryView = new TextView(context);
        retryView.setText(R.string.detail_status_tap_to_retry);
        retryView.setGravity(Gravity.CENTER);
        retryView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onRetry();
            }
        });
        addView(retryView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        reset();
    }

    public void setStatusViewCallback(StatusViewCallback callback) {
        this.callback = callback;
    }

    public void showLoading() {
        setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
    }

    public void showRetry() {
        setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        retryView.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        setVisibility(View.GONE);
    }

    /**
     * Shows neither the loading nor the retry state; the view itself stays as it is.
     */
    public void reset() {
        loadingView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
    }
}
