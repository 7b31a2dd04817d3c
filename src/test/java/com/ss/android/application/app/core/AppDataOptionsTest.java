package com.ss.android.application.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ss.android.framework.statistic.model.DislikeOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The report and dislike choices of the server settings: report lists arrive as Gson's plain
 * maps (numbers as doubles) and come out as typed report items; a missing list keeps the stored one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDataOptionsTest {

    @Test
    public void serverReportOptionsBecomeTypedItems() {
        Application app = RuntimeEnvironment.getApplication();
        AppData appData = AppData.getInstance();
        appData.initContext(app);
        assertTrue(appData.getArticleReportOptions().isEmpty());

        Map<String, Object> spam = new HashMap<>();
        spam.put("text", "Spam");
        spam.put("type", 14.0);
        DislikeOptions feedActions = new DislikeOptions();
        appData.applyServerOptions(feedActions, Collections.<Object>singletonList(spam),
                Arrays.<Object>asList(spam, spam), null);

        assertSame(feedActions, appData.getDislikeOptions());
        assertEquals(1, appData.getArticleReportOptions().size());
        assertEquals("Spam", appData.getArticleReportOptions().get(0).content);
        assertEquals(14, appData.getArticleReportOptions().get(0).type);
        assertEquals(2, appData.getCommentReportOptions().size());
        assertTrue(appData.getUserReportOptions().isEmpty());

        // A later update without report lists keeps them.
        appData.applyServerOptions(null, null, null, null);
        assertEquals(1, appData.getArticleReportOptions().size());
        assertSame(feedActions, appData.getDislikeOptions());
    }
}
