/*
 * Dialog showing a download progress bar and a hint text from the layout returned by getLayoutId.
 * The Builder's text is copied into hint at construction and written to the hint view in
 * initListeners. initListeners is also where the progress bar is found, so setMaxProgress and
 * setProgress only work after that lookup.
 */
package com.ss.android.application.article.share;

import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.application.article.share.base.ShareDialog2;
import com.ss.android.article.mynews.br.R;

public class VideoDownloadDialog extends ShareDialog2 {
    private ProgressBar progressBar;
    private TextView hintText;
    private String hint;

    protected VideoDownloadDialog(Builder builder) {
        super(builder);
        hint = builder.text;
    }

    @Override
    protected void initListeners() {
        // The only place the views are looked up; before this the progress setters would hit a
        // null progressBar.
        progressBar = findViewById(R.id.share_video_download_progress);
        hintText = findViewById(R.id.download_hint);
        hintText.setText(hint);
    }

    public void setMaxProgress(int progress) {
        progressBar.setMax(progress);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void show() {
        // A BadTokenException, thrown when the window token is no longer valid, is swallowed so
        // show then does nothing.
        try {
            super.show();
        } catch (WindowManager.BadTokenException e) {
            // ignore
        }
    }

    @Override
    public void dismiss() {
        // An IllegalArgumentException from dismissing a window that is no longer attached is
        // swallowed.
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // ignore
        }
    }

    public void dismissIfShowing() {
        if (isShowing()) {
            this.dismiss();
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_download_progress_layout;
    }

    public static class Builder extends ShareDialog2.Builder<Builder, VideoDownloadDialog> {
        String text;

        @Override
        public VideoDownloadDialog build() {
            return create();
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public VideoDownloadDialog create() {
            return new VideoDownloadDialog(this);
        }
    }
}
