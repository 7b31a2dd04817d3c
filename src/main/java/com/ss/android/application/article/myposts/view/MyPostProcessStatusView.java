/*
 * Shows the state of an upload task as a percentage label above a progress bar, and picks a
 * success or failure drawable for the bar. updateStatus draws the task's current state and reset
 * clears the label and hides the bar. Both write to the same two child views, so the last call
 * decides what is shown.
 */
package com.ss.android.application.article.myposts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ss.android.article.mynews.br.R;
import com.ss.android.article.ugc.upload.UgcUploadStatus;
import com.ss.android.article.ugc.upload.UgcUploadTask;

public class MyPostProcessStatusView extends LinearLayout {
    private ProgressBar progressBar;
    private TextView statusText;

    private View rootView;

    public MyPostProcessStatusView(Context context) {
        this(context, null);
    }

    public MyPostProcessStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        rootView = inflate(getContext(), R.layout.my_post_process_status_layout, this);
        statusText = rootView.findViewById(R.id.pgc_upload_status_text);
        progressBar = rootView.findViewById(R.id.pgc_upload_progressbar);
    }

    /**
     * A null task is ignored and keeps whatever was shown before. The bar is made visible first,
     * and only the last branch, for any status not listed, hides it again and clears the label.
     */
    public void updateStatus(@Nullable UgcUploadTask task) {
        if (task == null) {
            return;
        }

        progressBar.setVisibility(VISIBLE);

        // Waiting, processing and uploading tasks show the task's percentage, so a task at 30
        // reads "30%" with the bar at 30.
        if (task.getStatus() == UgcUploadStatus.WAITING || task.getStatus() == UgcUploadStatus.PROCESSING
                || task.getStatus() == UgcUploadStatus.UPLOADING) {
            statusText.setText(task.getProgress() + "%");
            progressBar.setProgress(task.getProgress());
            setProgressBarDrawable(R.drawable.pgc_video_progress_success_bg);
        } else if (task.getStatus() == UgcUploadStatus.STOPPED) {
            statusText.setText(task.getProgress() + "%");
            progressBar.setProgress(task.getProgress());
            setProgressBarDrawable(R.drawable.pgc_video_progress_success_bg);
        } else if (task.getStatus() == UgcUploadStatus.FAILED) {
            statusText.setText("Failed");
            progressBar.setProgress(task.getProgress());
            progressBar.setProgress(100);
            setProgressBarDrawable(R.drawable.pgc_video_progress_failed_bg);
        } else {
            statusText.setText("");
            progressBar.setVisibility(GONE);
        }
    }

    public void reset() {
        statusText.setText("");
        progressBar.setVisibility(GONE);
    }

    /**
     * Loads the drawable from the bar's own context on each call and sets it as the bar's progress
     * drawable.
     */
    private void setProgressBarDrawable(int res) {
        progressBar.setProgressDrawable(ContextCompat.getDrawable(progressBar.getContext(), res));
    }
}
