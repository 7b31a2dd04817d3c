/*
 * Single-method interface that shows a dislike dialog over an activity, given a list of options
 * and a DislikeCallback.
 */
package com.ss.android.application.detailcallback;

import android.app.Activity;

import com.ss.android.application.article.dislike.ui.DislikeCallback;
import com.ss.android.framework.statistic.model.DislikeOptions;

import java.util.List;

public interface DislikeShowListener {
    void showDislikeDialog(Activity activity, List<DislikeOptions.DislikeOption> options, DislikeCallback stat);
}
