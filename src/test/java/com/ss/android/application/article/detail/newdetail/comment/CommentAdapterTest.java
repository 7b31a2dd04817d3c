/*
 * Checks CommentAdapter and CommentDataLoader under Robolectric, using comments built in memory.
 * Each adapter test builds its items through comment(), which sets only ids, author, parent and
 * reply position. It then hands them to a fresh adapter from adapter() as one CommentBatch through
 * updateComments, which must run before any count, view type or reply query. The last test also
 * attaches the adapter to a laid-out RecyclerView so that a row is really created and bound.
 */
package com.ss.android.application.article.detail.newdetail.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.article.common.impression.CommentAreaView;
import com.bytedance.article.common.impression.ImpressionGroup;
import com.bytedance.article.common.impression.ImpressionManager;
import com.ss.android.application.article.comment.CommentBatch;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.framework.statistic.helper.EventParamHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The detail page's comment area: a thread shows "view all replies" under its last loaded
 * reply while the parent counts more replies than are loaded, and a blocked user's comments leave
 * the list; a comment row is its own impression area and shows the comment.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentAdapterTest {

    /**
     * A replyTo of 0 marks a top-level comment in these tests. replyIndex is the reply's place
     * among its parent's loaded replies. replyCount goes into mCommentCount, the number of replies
     * the parent says it has.
     */
    private static CommentItem comment(long id, long userId, long replyTo, int replyIndex, int replyCount) {
        CommentItem item = new CommentItem();
        item.mId = id;
        item.mUserId = userId;
        item.mReplyId = replyTo;
        item.mReplyIndex = replyIndex;
        item.mCommentCount = replyCount;
        return item;
    }

    private static CommentAdapter adapter() {
        // Stub manager whose createImpressionData yields null, since no test here reads impression
        // payloads.
        ImpressionManager<Object> manager = new ImpressionManager<Object>(10) {
            @Override
            public <R> R createImpressionData(ImpressionGroup group, JSONArray array) {
                return null;
            }
        };
        // A fixed key name and list type give the adapter an impression group with no page behind
        // it.
        ImpressionGroup group = new ImpressionGroup() {
            @Override
            public String getKeyName() {
                return "1";
            }

            @Override
            public int getListType() {
                return 2;
            }

            @Override
            public JSONObject getExtra() {
                return null;
            }
        };
        return new CommentAdapter(RuntimeEnvironment.getApplication(), 0, null, manager, group);
    }

    @Test
    public void viewAllRepliesShowsUnderTheLastLoadedReplyOnly() {
        CommentAdapter adapter = adapter();
        CommentItem parent = comment(1, 100, 0, 0, 5);
        CommentItem first = comment(2, 200, 1, 0, 0);
        CommentItem last = comment(3, 300, 1, 1, 0);
        CommentBatch batch = new CommentBatch();
        batch.mComments.add(parent);
        batch.mComments.add(first);
        batch.mComments.add(last);
        // Worked case: the parent claims 5 replies but only 2 are in the batch. The adapter adds
        // one extra row after the last loaded reply, giving 4 rows and 5 - 2 = 3 remaining
        // replies.
        adapter.updateComments(batch);

        assertEquals(4, adapter.getItemCount());
        // Row 0 is the parent (type 1), rows 1 and 2 are its replies (type 2), and row 3 is the
        // view-all row (type 3). Only the reply with the highest loaded index reports more
        // replies, and the parent itself does not.
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));
        assertEquals(3, adapter.getItemViewType(3));
        assertFalse(adapter.hasMoreReplies(first));
        assertTrue(adapter.hasMoreReplies(last));
        assertEquals(3, adapter.getRemainingReplyCount(last));
        assertFalse(adapter.hasMoreReplies(parent));
    }

    @Test
    public void blockedUsersCommentsLeaveTheList() {
        CommentAdapter adapter = adapter();
        CommentBatch batch = new CommentBatch();
        batch.mComments.add(comment(1, 100, 0, 0, 0));
        batch.mComments.add(comment(2, 200, 0, 0, 0));
        batch.mComments.add(comment(3, 100, 0, 0, 0));
        adapter.updateComments(batch);

        // User 100 wrote comments 1 and 3, and both go, leaving user 200's comment first in
        // newList. The expected row count of 2 shows that getItemCount counts more than newList's
        // comments here.
        adapter.removeUserComments(100);

        assertEquals(2, adapter.getItemCount());
        assertEquals(200, adapter.newList.mComments.get(0).mUserId);
    }

    @Test
    public void deletingAHotCommentCountsAsADeletion() {
        // CommentSectionFragment.deleteComment asks the server to delete only on a nonzero count.
        CommentDataLoader loader = new CommentDataLoader(RuntimeEnvironment.getApplication(), null, "detail", null);
        // The loader data holds a hot list and a regular list, and id 1 sits only in the hot list.
        loader.commentData.mHotComments.add(comment(1, 100, 0, 0, 0));
        loader.commentData.mComments.add(comment(2, 200, 0, 0, 0));

        // Removing it through the editor and committing reports a count change of -1, so a comment
        // found only among hot comments still counts as deleted.
        assertEquals(-1, loader.createEditor().removeComment(1).commit().getCount());
    }

    @Test
    public void commentRowIsItsOwnImpressionAreaAndShowsTheComment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentAdapter adapter = adapter();
        // As CommentSectionFragment hands its page's parameters to the adapter.
        adapter.setStatParams(new EventParamHelper("comment_test"));
        CommentItem item = comment(1, 100, 0, 0, 0);
        item.mUserName = "Ana";
        item.mContent = "The bridge looks great";
        CommentBatch batch = new CommentBatch();
        batch.mComments.add(item);
        adapter.updateComments(batch);

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Exact 1080 by 1920 specs and a layout pass make the RecyclerView create and bind its
        // first row; without them getChildAt(0) has nothing to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View row = list.getChildAt(0);
        assertTrue(row.getClass().getName(), row instanceof CommentAreaView);
        TextView content = row.findViewById(com.ss.android.article.mynews.br.R.id.ss_content);
        assertEquals("The bridge looks great", content.getText().toString());
    }
}
