/*
 * Drives the feed store singleton for the news category through `saveCategoryList`,
 * `queryCategoryList` and `trackArticle`, and drives article bodies through `saveArticleContent`,
 * `updateContentCache` and `queryDetail`. Each save writes into a one-element boolean array, which
 * the test reads back afterwards. After each test the store is cleared, so every test starts from
 * an empty store.
 */
package com.ss.android.application.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.FeedItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The feed store: pages merge into the stored list unless a first page leaves a gap (then the
 * list starts anew), a dismissed cell leaves the list, and stored content lasts its max-age.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppContextHolderTest {

    @After
    public void tearDown() {
        // `getInstance` hands out one shared store, and clearing it keeps the lists saved by one
        // test out of the next.
        AppContextHolder.clear();
    }

    /**
     * The group id and item id are both set to `groupId`, so the key i_2 used with `trackArticle`
     * below is expected to refer to the cell built with 2.
     */
    private static FeedItem cell(long groupId, long time) {
        return new FeedItem("news", "", time, new Article(groupId, groupId, 0));
    }

    @Test
    public void firstPageWithGapReplacesStoredList() {
        AppContextHolder store = AppContextHolder.getInstance(RuntimeEnvironment.getApplication());
        // One-element out-parameter: each save sets it to whether the stored list was started
        // anew.
        boolean[] clean = new boolean[1];
        // After the category come the page's top time 300, its bottom time 200 and the first-page
        // flag. Nothing is stored yet, so the list starts anew and clean becomes true.
        store.saveCategoryList(Arrays.asList(cell(1, 300), cell(2, 200)), "news", "", 300, 200, true, clean);
        assertTrue(clean[0]);
        // This later page starts at 200, the stored bottom, so it joins the list. The store then
        // holds cells at 300, 200 and 100, and clean is false.
        store.saveCategoryList(Arrays.asList(cell(3, 100)), "news", "", 200, 100, false, clean);
        assertFalse(clean[0]);

        // Bounded at 250, the query returns the cells older than 250, newest first: 200, then 100.
        List<FeedItem> older = store.queryCategoryList(250, 0, "news", "", clean, new long[1]);
        assertEquals(2, older.size());
        assertEquals(200, older.get(0).time);

        // Dismissing cell 2 leaves cells 1 and 3, so a full query from 0 returns two cells.
        store.trackArticle(0, "i_2", "news", null);
        assertEquals(2, store.queryCategoryList(0, 0, "news", "", clean, new long[1]).size());

        // A refresh whose oldest item is newer than the stored top cannot join the stored list.
        store.saveCategoryList(Arrays.asList(cell(9, 900)), "news", "", 900, 800, true, clean);
        assertTrue(clean[0]);
        // The page's bottom, 800, lies above the stored top, 300. The old list is dropped and only
        // cell 9 remains.
        assertEquals(1, store.queryCategoryList(0, 0, "news", "", clean, new long[1]).size());
    }

    @Test
    public void storedContentLastsItsMaxAge() {
        AppContextHolder store = AppContextHolder.getInstance(RuntimeEnvironment.getApplication());
        Article article = new Article(5, 6, 0);
        long now = System.currentTimeMillis();
        // The content is saved at the current time with a max-age of 60, so a plain query right
        // away still finds it.
        store.saveArticleContent(5, 6, 0, "<p>x</p>", "e1", "", "", "", now, 60);
        assertNotNull(store.queryDetail(article, false));
        assertNull(store.queryDetail(article, true));

        // Restamping the cache 120 000 ms in the past, with the same max-age of 60, makes the
        // content too old. The plain query then returns null.
        store.updateContentCache(5, 6, 0, "e2", now - 120_000L, 60);
        assertNull(store.queryDetail(article, false));
    }
}
