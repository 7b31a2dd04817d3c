package com.ss.android.application.article.feed;

import android.view.View;

/**
 * On any click, hands the task's ad to the fragment's handleAdClick, as FeedCardMoreClickListener
 * also does.
 */
class FeedCardClickListener implements View.OnClickListener {
    final FeedCardTask task;

    FeedCardClickListener(FeedCardTask feedCardTask) {
        task = feedCardTask;
    }

    @Override
    public void onClick(View v) {
        task.fragment.handleAdClick(task.ad);
    }
}
