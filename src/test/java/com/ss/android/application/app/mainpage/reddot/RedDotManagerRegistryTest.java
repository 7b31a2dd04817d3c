package com.ss.android.application.app.mainpage.reddot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The red dots of the bottom tabs: a new count on a tab shows and makes every item of that tab
 * unread again; the same count again changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RedDotManagerRegistryTest {

    @Test
    public void newCountShowsAndMakesViewedItemsUnread() {
        Context context = RuntimeEnvironment.getApplication();
        RedDotManagerRegistry registry = RedDotManagerRegistry.getInstance();

        registry.markViewed(context, 1, "message-7", true, false);
        assertTrue(registry.isViewed(context, 1, "message-7"));

        assertTrue(registry.updateValue(context, 1, "3"));
        assertEquals("3", registry.getState(1).value);
        assertFalse(registry.isViewed(context, 1, "message-7"));
        // the registry outlives a test: the count before "3" may be an earlier test's
        String before = registry.getState(1).previousValue;

        assertFalse(registry.updateValue(context, 1, "3"));
        assertEquals(before, registry.getState(1).previousValue);
    }
}
