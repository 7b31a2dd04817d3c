package com.ss.android.application.article.feed.holder.snapshot;

import static org.junit.Assert.assertEquals;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.topbuzz.feature.contract.ItemTypeIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The feed list's card choice: an article's list style picks its card type, the
 * same values ItemTypeIds gives the plain styles; the favorites tab reads the favorite style.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedItemTypeResolverTest {

    private static FeedItem item(int listStyle, int favorListStyle) {
        Article article = new Article(11L, 11L, 0);
        article.mListStyle = listStyle;
        article.mFavorListStyle = favorListStyle;
        return new FeedItem("0", "src", 1700000000L, article);
    }

    @Test
    public void listStylesPickTheirCardTypes() {
        assertEquals(ItemTypeIds.INSTANCE.getMiddleImageItemType(), FeedItemTypeResolver.resolveViewType(0, item(1, -1), 1080, 1920));
        assertEquals(ItemTypeIds.INSTANCE.getMultiImageItemType(), FeedItemTypeResolver.resolveViewType(0, item(2, -1), 1080, 1920));
        assertEquals(ItemTypeIds.INSTANCE.getLargeImageItemType(), FeedItemTypeResolver.resolveViewType(0, item(3, -1), 1080, 1920));
        assertEquals(ItemTypeIds.INSTANCE.getTextItemType(), FeedItemTypeResolver.resolveViewType(0, item(0, -1), 1080, 1920));
        assertEquals(-1, FeedItemTypeResolver.resolveViewType(0, null, 1080, 1920));
    }

    @Test
    public void favoritesTabReadsTheFavoriteStyle() {
        // Large image in the feed, right image among favorites.
        assertEquals(ItemTypeIds.INSTANCE.getMiddleImageItemType(), FeedItemTypeResolver.resolveViewType(2, item(3, 1), 1080, 1920));
    }
}
