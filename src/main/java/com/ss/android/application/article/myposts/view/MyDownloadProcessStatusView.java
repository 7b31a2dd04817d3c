/*
 * A vertical compound view that shows a download either as an idle icon or as a percentage label
 * with a progress bar. setProgress switches to the label-and-bar state and stores the value that
 * getProgress returns, and reset switches back to the icon and sets that value to zero.
 */
package com.ss.android.application.article.myposts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.utils.ViewUtils;

public class MyDownloadProcessStatusView extends LinearLayout {
    private ProgressBar progressBar;
    private TextView statusText;
    private ImageView statusIcon;

    private View rootView;
    private int progress;

    public MyDownloadProcessStatusView(Context context) {
        this(context, null);
    }

    public MyDownloadProcessStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    /**
     * The layout is inflated into this view itself, so rootView is this view and the layout must
     * contain all three child ids.
     */
    private void initViews() {
        setOrientation(VERTICAL);
        rootView = inflate(getContext(), R.layout.my_download_process_status_layout, this);
        statusText = rootView.findViewById(R.id.download_status_text);
        progressBar = rootView.findViewById(R.id.download_status_progress);
        statusIcon = rootView.findViewById(R.id.download_status_icon);
    }

    public void setProgress(int progress) {
        // Negative values are ignored and leave both the shown state and the stored progress
        // unchanged. For 42 the label reads "42%" and the bar sits at 42.
        if (progress < 0) {
            return;
        }
        ViewUtils.setVisibility(rootView, View.VISIBLE);
        ViewUtils.setVisibility(statusIcon, View.GONE);
        ViewUtils.setVisibility(statusText, View.VISIBLE);
        ViewUtils.setVisibility(progressBar, View.VISIBLE);

        statusText.setText(progress + "%");
        progressBar.setProgress(progress);
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public void reset() {
        ViewUtils.setVisibility(rootView, View.VISIBLE);
        ViewUtils.setVisibility(statusText, View.GONE);
        ViewUtils.setVisibility(statusIcon, View.VISIBLE);
        // INVISIBLE, unlike GONE, keeps the bar's space in the layout while the icon is shown.
        ViewUtils.setVisibility(progressBar, View.INVISIBLE);
        progress = 0;
    }
}
