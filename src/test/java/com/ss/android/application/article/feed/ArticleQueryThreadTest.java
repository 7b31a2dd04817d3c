/*
 * Checks three parts of the feed query code. parseArrayToList must turn a hot news group into a
 * header, its articles and a footer, all keyed to the group, and must drop a cell without a time.
 * The first stream request log event must become a JSON object. queryWithFallback's load more must
 * read the cells below the given time from what saveCategoryList stored, not the page read before.
 */
package com.ss.android.application.article.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.article.pagenewark.ArticleApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed list parse (the stream and the channel pages): a hot news group becomes a
 * header, its articles and a footer, all keyed to the group's id so the list keeps them together
 * and in order; cells without a time are dropped. The query's first stream request log becomes JSON.
 * A local load more reads the page below the shown items, not the first page read before.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleQueryThreadTest {

    @Test
    public void hotNewsGroupBecomesHeaderArticlesAndFooter() throws Exception {
        // A cell_type 3 group (id 77, behot_time 1700000000) with three cell_type 0 articles,
        // followed by a plain article that has no behot_time.
        JSONArray array = new JSONArray("[{\"cell_type\":3,\"behot_time\":1700000000,\"id\":77,"
                + "\"title\":\"Hot\",\"items\":["
                + "{\"cell_type\":0,\"group_id\":11,\"item_id\":11,\"title\":\"a\"},"
                + "{\"cell_type\":0,\"group_id\":12,\"item_id\":12,\"title\":\"b\"},"
                + "{\"cell_type\":0,\"group_id\":13,\"item_id\":13,\"title\":\"c\"}]},"
                + "{\"cell_type\":0,\"group_id\":20,\"item_id\":20,\"title\":\"no time\"}]");

        List<FeedItem> list = ArticleQueryThread.parseArrayToList(null, array, "0", "", false, false);

        // 5 = header + 3 articles + footer; the "no time" cell is dropped.
        assertEquals(5, list.size());
        FeedItem header = list.get(0);
        assertEquals(1001, header.type);
        // topTime carries the group id, 77, on the header, each child and the footer; that shared
        // key keeps the group together.
        assertEquals(77L, header.topTime);
        for (int i = 1; i <= 3; i++) {
            FeedItem child = list.get(i);
            assertEquals(0, child.type);
            assertEquals(10L + i, child.article.mGroupId);
            assertEquals(77L, child.topTime);
            // Children are ranked from 0 in the order they appear in items.
            assertEquals(i - 1, child.rank);
            assertTrue(child.article.mIsHotNews);
            // The children take the group's behot_time, turned from seconds to milliseconds:
            // 1700000000 × 1000 = 1700000000000.
            assertEquals(1700000000000L, child.time);
        }
        FeedItem footer = list.get(4);
        assertEquals(1002, footer.type);
        assertEquals(77L, footer.topTime);
        // The footer's index is 2, the same as the last child's rank.
        assertEquals(2, footer.cardPayload.index);
    }

    @Test
    public void firstStreamRequestLogBecomesJson() throws Exception {
        AppEvents.FirstStreamRequestLogEvent event = new AppEvents.FirstStreamRequestLogEvent();
        event.mResult = "Failure";
        event.mErrorMessage = "timeout";
        event.mErrorException = "source";

        // The event yields its JSON through an Observable; toBlocking().first() waits for that one
        // value on this thread.
        JSONObject json = event.getObservable().toBlocking().first();

        // The fields appear under the display keys "Result" and "Error Message".
        assertEquals("Failure", json.getString("Result"));
        assertEquals("timeout", json.getString("Error Message"));
    }

    @Test
    public void localLoadMoreReadsTheNextPage() {
        List<FeedItem> cells = new ArrayList<>();
        // Three cells at times 3000, 2000 and 1000, newest first, each with an article of the same
        // id.
        for (long time = 3000L; time >= 1000L; time -= 1000L) {
            cells.add(new FeedItem("load_more_test", "", time, new Article(time, time, 0)));
        }
        // Stores the three cells for category load_more_test, spanning 3000 down to 1000.
        AppContextHolder.getInstance(ArticleApplication.getInstance())
                .saveCategoryList(cells, "load_more_test", "m", 3000L, 1000L, true, new boolean[1]);

        // The first page asks for 2 cells with no time bound and gets 2 back.
        ArticleQuery first = new ArticleQuery(1, 1, "load_more_test", "m", true, 0L, 0L, 2,
                false, false, null, null, null, null, null);
        assertTrue(ArticleQueryThread.queryWithFallback(ArticleApplication.getInstance(), first));
        assertEquals(2, first.data.size());

        // The load more differs from the first query only in its second argument (2 instead of 1)
        // and in 2000L, the time of the last cell shown.
        ArticleQuery more = new ArticleQuery(1, 2, "load_more_test", "m", true, 0L, 2000L, 2,
                false, false, null, null, null, null, null);
        assertTrue(ArticleQueryThread.queryWithFallback(ArticleApplication.getInstance(), more));
        assertEquals(1, more.data.size());
        // Only the cell below 2000 is left, so the page holds the single cell at 1000 instead of
        // repeating the first page.
        assertEquals(1000L, more.data.get(0).time);
    }
}
