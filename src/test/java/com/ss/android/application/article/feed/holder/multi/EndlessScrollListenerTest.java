package com.ss.android.application.article.feed.holder.multi;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of 20 with 4 rows on screen asks for the next page only once the first visible row comes
 * within one row of the end; further scrolls wait until that page has added rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EndlessScrollListenerTest {

    @Test
    public void loadsTheNextPageOnlyNearTheEnd() {
        Context context = RuntimeEnvironment.getApplication();
        final int[] first = {10};
        final int[] count = {20};
        LinearLayoutManager manager = new LinearLayoutManager(context) {
            @Override
            public int getItemCount() {
                return count[0];
            }

            @Override
            public int findFirstVisibleItemPosition() {
                return first[0];
            }
        };
        RecyclerView list = new RecyclerView(context) {
            @Override
            public int getChildCount() {
                return 4;
            }
        };
        final List<Integer> pages = new ArrayList<>();
        EndlessScrollListener listener = new EndlessScrollListener(manager) {
            @Override
            public void onLoadMore(int currentPage) {
                pages.add(currentPage);
            }
        };

        listener.onScrolled(list, 0, 10);
        assertEquals(0, pages.size());

        first[0] = 15;
        listener.onScrolled(list, 0, 10);
        listener.onScrolled(list, 0, 10);
        assertEquals(1, pages.size());
        assertEquals(Integer.valueOf(2), pages.get(0));

        count[0] = 30;
        first[0] = 25;
        listener.onScrolled(list, 0, 10);
        assertEquals(2, pages.size());
        assertEquals(Integer.valueOf(3), pages.get(1));

        // the card is bound to another item with a shorter list while a page was asked for
        count[0] = 10;
        first[0] = 5;
        listener.onScrolled(list, 0, 10);
        assertEquals(3, pages.size());
    }
}
