package com.ss.android.application.article.feed;

import android.view.View;

/**
 * On any click, asks the task's fragment to finish the task's ad.
 */
class FeedCardActionClickListener implements View.OnClickListener {

    final FeedCardTask task;

    FeedCardActionClickListener(FeedCardTask feedCardTask) {
        task = feedCardTask;
    }

    @Override
    public void onClick(View v) {
        task.fragment.finishAd(task.ad);
    }
}
