/*
 * Looks up the footer's views once and routes clicks to the subclass's onLoadMore and onRetry.
 * Each LoadMoreView state becomes a single show() call that sets every view's visibility, so
 * nothing from an earlier state lingers.
 */
package com.ss.android.uilib.feed.holder;

import android.view.View;
import android.widget.TextView;

import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.feed.loadmore.LoadMoreView;

/**
 * Drives a list footer row (ss_loading spinner, ss_alt_view with the ss_text message and the
 * ss_retry button, ss_more "load more"): a click on ss_more loads the next page, a click on retry
 * or on the message asks for a retry. Views the row lacks are skipped.
 */
public abstract class LoadMoreViewHolder implements LoadMoreView {
    protected final View itemView;
    protected final View loadingView;
    protected final View altView;
    protected final TextView textView;
    protected final View retryView;
    protected final View moreView;

    public LoadMoreViewHolder(View itemView) {
        this.itemView = itemView;
        loadingView = itemView.findViewById(R.id.ss_loading);
        altView = itemView.findViewById(R.id.ss_alt_view);
        textView = itemView.findViewById(R.id.ss_text);
        retryView = itemView.findViewById(R.id.ss_retry);
        moreView = itemView.findViewById(R.id.ss_more);
        // One listener serves both the retry button and the message text, so a tap on either one
        // retries.
        View.OnClickListener retry = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        };
        if (retryView != null) {
            retryView.setOnClickListener(retry);
        }
        if (textView != null) {
            textView.setOnClickListener(retry);
        }
        if (moreView != null) {
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLoadMore();
                }
            });
        }
    }

    protected abstract void onLoadMore();

    protected abstract void onRetry();

    @Override
    public void showLoading() {
        show(true, true, false, 0, false);
    }

    @Override
    public void showNoMore() {
        show(true, false, true, R.string.ss_no_more_content, false);
    }

    @Override
    public void showError() {
        show(true, false, true, R.string.ss_error_unknown, true);
    }

    @Override
    public void showNetworkError() {
        show(true, false, true, R.string.ss_error_network_error, true);
    }

    @Override
    public void hide() {
        show(false, false, false, 0, false);
    }

    /**
     * row is the whole item, loading the spinner, alt the message area, messageRes the text (0
     * hides it) and retry the button. For example, showNetworkError shows the row, the message
     * area, the network error text and retry, with no spinner.
     */
    private void show(boolean row, boolean loading, boolean alt, int messageRes, boolean retry) {
        setVisible(itemView, row);
        setVisible(loadingView, loading);
        setVisible(altView, alt);
        // Every state hides the load-more view; none of these calls shows it.
        setVisible(moreView, false);
        setVisible(retryView, retry);
        setVisible(textView, messageRes != 0);
        // The text is left as it was when messageRes is 0, since the view is then hidden anyway.
        if (textView != null && messageRes != 0) {
            textView.setText(messageRes);
        }
    }

    /**
     * GONE lets hidden parts give up their space. Views the row lacks are null and are skipped.
     */
    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
