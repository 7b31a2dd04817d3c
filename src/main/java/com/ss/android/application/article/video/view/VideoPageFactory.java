package com.ss.android.application.article.video.view;

import android.content.Intent;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.feed.FeedPageState;
import com.ss.android.application.article.feed.immersive.comment.ImmersiveVideoCommentDialog;
import com.ss.android.uilib.base.page.AbsDialogFragment;

/**
 * Makes the comment page of a video from the intent that a list builds for it. The intent names the article by
 * its ids (group_id, item_id, aggr_type) or, more often, by the one-item page state that the list stored under
 * its list_type and key "0"; the ids of that article are then written into the intent, whose extras become the
 * page's arguments.
 */
public final class VideoPageFactory {

    private VideoPageFactory() {
    }

    public static AbsDialogFragment createPage(Intent intent) {
        if (!intent.hasExtra("group_id")) {
            FeedPageState state = AppData.getInstance().getFeedPageState(intent.getIntExtra("list_type", 1), "0");
            Article article = state != null && state.items != null && !state.items.isEmpty()
                    ? state.items.get(0).article : null;
            if (article != null) {
                intent.putExtra("group_id", article.getGroupId());
                intent.putExtra("item_id", article.getItemId());
                intent.putExtra("aggr_type", article.getAggrType());
            }
        }
        return new ImmersiveVideoCommentDialog();
    }
}
