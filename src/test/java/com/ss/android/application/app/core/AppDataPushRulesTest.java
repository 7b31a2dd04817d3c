/*
 * Checks three AppData answers used by the push chain. `getArticleStatus` maps a detail URL to 0,
 * 1 or 2 from the articles saved in the feed store. `isUrlAllowed` accepts or refuses alert links.
 * The item-action queue returns kept actions by ascending timestamp, using a time cursor and a
 * limit. AppData and the store are shared instances, so the store is cleared after each test and
 * the action test empties the queue before and after itself.
 */
package com.ss.android.application.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ss.android.application.app.batchaction.ItemActionParams;
import com.ss.android.application.article.article.Article;
import com.ss.android.detailaction.DetailActionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The rules the push chain asks AppData for: how far the user got with a pushed article (the push
 * filter skips read ones), which URLs an alert may open, and the item actions kept for the batch sender.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDataPushRulesTest {

    @After
    public void tearDown() {
        // Clearing the store keeps articles saved for the status test from being seen by later
        // tests.
        AppContextHolder.clear();
    }

    @Test
    public void articleStatusTellsUnknownShownAndRead() {
        AppData appData = AppData.getInstance();
        appData.initContext(RuntimeEnvironment.getApplication());
        AppContextHolder store = AppContextHolder.getInstance(RuntimeEnvironment.getApplication());
        // Article 11 is saved with no read time, so its status is expected to be 1, shown.
        store.saveArticle(new Article(11, 11, 0));
        Article read = new Article(12, 12, 0);
        // A read timestamp makes article 12 count as read, so its status is 2.
        read.mReadTimestamp = System.currentTimeMillis();
        store.saveArticle(read);

        assertEquals(1, appData.getArticleStatus("sslocal://detail?group_id=11&item_id=11"));
        // The id is also found under the name groupid, not only group_id.
        assertEquals(2, appData.getArticleStatus("sslocal://detail?groupid=12"));
        // An article that was never saved (13) gives 0, and so does a URL with no group id at all.
        assertEquals(0, appData.getArticleStatus("sslocal://detail?group_id=13"));
        assertEquals(0, appData.getArticleStatus("sslocal://main"));
    }

    @Test
    public void alertsOpenOnlyTheAppsOwnLinksAndWebPages() {
        AppData appData = AppData.getInstance();
        assertTrue(appData.isUrlAllowed("sslocal://detail?group_id=1"));
        assertTrue(appData.isUrlAllowed("https://example.org/a"));
        // An empty string is allowed, while a market: link is refused.
        assertTrue(appData.isUrlAllowed(""));
        assertFalse(appData.isUrlAllowed("market://details?id=x"));
    }

    @Test
    public void keptActionsComeOutOldestFirstFromTheCursor() {
        AppData appData = AppData.getInstance();
        // Reads everything from time 0 with no practical limit and deletes it, so actions left
        // from earlier runs do not change the counts.
        appData.deleteActions(appData.queryActions(0, Integer.MAX_VALUE));
        // The actions are added out of time order (3000, 1000, 2000), showing that the queue
        // orders by timestamp, not by insertion.
        appData.addItemAction(new ItemActionParams("digg", 7, 1, 3000, null));
        appData.addItemAction(new ItemActionParams("bury", 8, 1, 1000, null));
        appData.addItemAction(new ItemActionParams("favorite", 9, 1, 2000, null));

        // From cursor 0 with limit 2, the two oldest come back: 1000, then 2000.
        List<DetailActionEvent> first = appData.queryActions(0, 2);
        assertEquals(2, first.size());
        assertEquals(1000, first.get(0).getTimestamp());
        assertEquals(2000, first.get(1).getTimestamp());
        // Cursor 2000 returns only the action at 3000, so an action whose timestamp equals the
        // cursor is excluded.
        assertEquals(1, appData.queryActions(2000, 10).size());

        // Deleting the returned events removes just those two, so 3000 is now the oldest.
        appData.deleteActions(first);
        assertEquals(3000, appData.queryActions(0, 10).get(0).getTimestamp());
        appData.deleteActions(appData.queryActions(0, 10));
    }
}
