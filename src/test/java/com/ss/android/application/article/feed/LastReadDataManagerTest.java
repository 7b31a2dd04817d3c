/*
 * Checks the LastReadDataManager singleton against the string it writes under sp_key_last_read in
 * the app_setting preferences, which stored() reads back. Entries are put for two categories, then
 * read and removed, and the stored text is checked after each change.
 */
package com.ss.android.application.article.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ss.android.article.pagenewark.ArticleApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The feed list's "last read here" marker: one entry per category, kept in the app's
 * settings, dropped when the marker is used; a negative time is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LastReadDataManagerTest {

    private String stored() {
        return ArticleApplication.getInstance().getSharedPreferences("app_setting", Context.MODE_PRIVATE)
                .getString("sp_key_last_read", "");
    }

    @Test
    public void markerIsKeptPerCategoryAndDroppedOnRemove() {
        LastReadDataManager manager = LastReadDataManager.getInstance();
        manager.putItem("news_sports", 1700000000000L, 5L, 1699999999000L);
        // Expected to come back as null below, so no entry may be kept for this call.
        manager.putItem("news_tech", -1L, 0L, 0L);

        LastReadItem item = manager.getItem("news_sports");
        assertEquals(1700000000000L, item.time);
        assertEquals(1699999999000L, item.behotTime);
        assertNull(manager.getItem("news_tech"));
        assertTrue(stored().contains("\"categoryId\":\"news_sports\""));

        manager.removeItem("news_sports");
        assertNull(manager.getItem("news_sports"));
        // Removing must rewrite the stored string as well, not only the entry that getItem reads.
        assertFalse(stored().contains("news_sports"));
    }
}
