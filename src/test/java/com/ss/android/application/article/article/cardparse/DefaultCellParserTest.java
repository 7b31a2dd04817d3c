package com.ss.android.application.article.article.cardparse;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ss.android.application.article.article.FeedItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A cell of a type that neither the query thread nor any registered card parser knows is dropped
 * from the list, not added half-parsed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DefaultCellParserTest {

    @Test
    public void dropsCellsOfUnknownType() throws Exception {
        JSONObject cell = new JSONObject().put("cell_type", 987654).put("id", 7);
        List<FeedItem> list = new ArrayList<>();

        DefaultCellParser.parse(987654, "news", "", 100L, cell, list);

        assertTrue(list.isEmpty());
        assertFalse(FallbackCellParser.parse(987654, new FeedItem(987654, "news", "", 100L), cell));
    }
}
