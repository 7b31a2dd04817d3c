/*
 * Builds a CategoryTabStrip by hand around a ViewPager whose adapter also serves the tab items,
 * then taps tabs and changes a tip to check what the strip does. setUp works in a fixed order. The
 * container goes in before onFinishInflate, and the pager and listener are attached before
 * populateTabs builds the three tabs. The listener records each tap and, for a selection, moves
 * the pager itself.
 */
package com.ss.android.application.article.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ss.android.article.mynews.br.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Category switching on the home page: the strip shows one tab per pager page, a tap on another
 * tab switches to it, a tap on the current tab asks for a refresh, and a tab's "new" tip goes once
 * the category's tip is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryTabStripTest {

    /**
     * Pages reads this list each time it is asked, so an item changed here is what the strip sees
     * on refreshTab.
     */
    private final List<CategoryItem> items = new ArrayList<>();
    /**
     * Taps in the order the listener receives them.
     */
    private final List<String> clicks = new ArrayList<>();
    private ViewPager pager;
    private CategoryTabStrip strip;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CategoryItem news = new CategoryItem("0", "For you");
        CategoryItem sport = new CategoryItem("7", "Sport");
        // Only Sport has a tip, so only tab 1 starts with it shown.
        sport.contentTipNew = "NEW";
        items.addAll(Arrays.asList(news, sport, new CategoryItem("12", "Video")));

        pager = new ViewPager(activity);
        pager.setAdapter(new Pages());
        strip = new CategoryTabStrip(activity);
        LinearLayout container = new LinearLayout(activity);
        container.setId(R.id.category_strip_container);
        // The container with this id goes in before onFinishInflate, which the test calls by hand
        // because nothing is inflated.
        strip.addView(container);
        strip.onFinishInflate();
        strip.setViewPager(pager);
        strip.setOnTabClickListener(new CategoryTabStrip.OnTabClickListener() {
            @Override
            public void onTabSelected(int position) {
                clicks.add("select " + position);
                // Moving the pager here makes tab 2 the current one, so the next tap on it counts
                // as a reselect.
                pager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselected(int position) {
                clicks.add("refresh " + position);
            }
        });
        // Tabs are made last, once the pager and listener are in place. The first argument, 0, is
        // the pager's current page.
        strip.populateTabs(0, false);
    }

    @Test
    public void tappingAnotherTabSwitchesAndTappingTheCurrentOneRefreshes() {
        assertEquals("Sport", ((TextView) strip.getTabView(1).findViewById(R.id.category_text)).getText().toString());

        // A tap on a tab that is not current is a selection.
        strip.getTabView(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // The same tab again asks for a refresh, with no second selection.
        strip.getTabView(2).performClick();

        assertEquals(Arrays.asList("select 2", "refresh 2"), clicks);
    }

    @Test
    public void tipGoesWhenTheCategoryTipIsCleared() {
        assertTrue(strip.isTipShown(1));
        assertFalse(strip.isTipShown(0));

        // The item is changed in place and the strip is told, so the tip follows the item's
        // contentTipNew.
        items.get(1).contentTipNew = null;
        strip.refreshTab(items.get(1));

        assertFalse(strip.isTipShown(1));
    }

    /**
     * Serves the pager pages and the strip's tab items from the same list, so a tab's index
     * matches its page.
     */
    private class Pages extends PagerAdapter implements CategoryTabStrip.TabItemProvider {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).name;
        }

        @Override
        public CategoryItem getCategoryItem(int position) {
            return items.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Blank views are enough, since the strip is only checked against the count, titles
            // and items.
            View page = new View(container.getContext());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
