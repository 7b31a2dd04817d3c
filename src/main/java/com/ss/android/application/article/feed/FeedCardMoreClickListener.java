package com.ss.android.application.article.feed;

import android.view.View;

/**
 * On any click, hands the task's ad to the fragment's handleAdClick, like FeedCardClickListener.
 */
class FeedCardMoreClickListener implements View.OnClickListener {

    final FeedCardTask task;

    FeedCardMoreClickListener(FeedCardTask feedCardTask) {
        task = feedCardTask;
    }

    @Override
    public void onClick(View v) {
        task.fragment.handleAdClick(task.ad);
    }
}
