/*
 * Discovery tab of the home pager. Its categories come from group 10 of the category cache,
 * keeping only those flagged default_add, with a fallback to the group's default item under key
 * "401". Its tab strip hides the category row and shows a 56dp search bar; both the bar and the
 * title icon open the search activity with the same extras. An event-bus event shows or hides the
 * title icon, and a double tap on the title refreshes the first pager fragment when that fragment
 * allows it.
 */
package com.ss.android.application.app.mainpage;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ss.android.application.app.event.VisibilityHolder;
import com.ss.android.application.app.search.SearchRouter;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.view.DoubleTapHandler;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.BzExtendedSource;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSViewPager;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoveryPage extends HomeFragment {

    @Override
    protected CategoryItem getDefaultCategory() {
        // Group 10 is the same value getCategoryId2 returns for this page.
        return categoryManager.categoryCache.getItem(10);
    }

    private SSImageView discoveryTitleIcon;

    @Override
    protected void initTabStrip(View tabStrip) {
        // The category row is hidden and the search bar is shown in its place, with its height
        // forced to 56dp converted to pixels.
        ViewUtils.setVisibility(categoryLayout, View.GONE);
        initAppBar(tabStrip);

        ViewUtils.setVisibility(searchBar, View.VISIBLE);
        ViewGroup.LayoutParams searchBarLayoutParam = searchBar.getLayoutParams();
        searchBarLayoutParam.height = (int) ViewUtils.dpToPx(56);
        searchBar.setLayoutParams(searchBarLayoutParam);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is null once the fragment is detached, and the tap is then
                // ignored.
                if (getActivity() != null) {
                    Intent intent = new Intent();
                    // Same extras as the title icon's listener below: source 10 and category
                    // "401", which match getCategoryId2 and getDefaultCategoryId.
                    intent.putExtra("search_tab_source", 10);
                    intent.putExtra("category", "401");
                    intent.setClass(context, SearchRouter.activityClass);
                    getActivity().startActivity(intent);
                }
            }
        });

        // The title row is hidden here; the icon inside it is toggled separately by
        // onDiscoverySearchBoxStatus.
        ViewUtils.setVisibilityAnimated(channelTitleLayout, View.GONE);
        discoveryTitleIcon =
                (SSImageView)channelTitleLayout.findViewById(R.id.discovery_channel_title_icon);
        discoveryTitleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("search_tab_source", 10);
                    intent.putExtra("category", "401");
                    intent.setClass(context, SearchRouter.activityClass);
                    getActivity().startActivity(intent);
                }
            }
        });
        View discoveryTitle = channelTitleLayout.findViewById(R.id.discovery_channel_title);
        discoveryTitle.setVisibility(View.GONE);
        // A double tap runs isSearchEnabled, which may refresh the first page; single taps do
        // nothing.
        discoveryTitle.setOnClickListener(new DoubleTapHandler(0L) {
            @Override
            protected boolean onDoubleTap(View view) {
                isSearchEnabled();
                return true;
            }

            @Override
            protected boolean shouldIgnore(View view) {
                // Returning false keeps the title's taps waiting for a possible second tap.
                return false;
            }

            @Override
            protected void onSingleTap(View view) {
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Intercept type 2 is set only when the pager is an SSViewPager; other pager types keep
        // their default behaviour.
        if (viewPager instanceof SSViewPager) {
            ((SSViewPager) viewPager).setInterceptType(2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected Map<String, CategoryItem> getCategoryMap() {
        // LinkedHashMap keeps the order in which getAllItems yields the categories, so tabs follow
        // that order.
        Map<String, CategoryItem> categoryMap = new LinkedHashMap<>();
        for (CategoryItem category:categoryManager.categoryCache.getAllItems(10).values()) {
            if (category.default_add) {
                categoryMap.put(category.category, category);
            }
        }
        // When no category is flagged default_add, the map gets one entry, "401" mapped to the
        // group's default item, so the pager never receives an empty map.
        if (categoryMap.isEmpty()) {
            categoryMap.put("401", categoryManager.categoryCache.getItem(10));
        }
        return categoryMap;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiscoverySearchBoxStatus(VisibilityHolder event) {
        // The icon is the opposite of the search box: "visible" hides it, "invisible" shows it,
        // and any other value leaves it as it is.
        if ("visible".equals(event.getValue())) {
            ViewUtils.setVisibility(discoveryTitleIcon, View.GONE);
        } else if ("invisible".equals(event.getValue())) {
            ViewUtils.setVisibility(discoveryTitleIcon, View.VISIBLE);
        }
    }

    /**
     * Refreshes the fragment at pager position 0 only when it is a BzExtendedSource whose
     * isDiggEnabled returns true. Does nothing when the adapter is null or has no pages.
     */
    void isSearchEnabled() {
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            Fragment fragment = pagerAdapter.findFragment(0);

            if (fragment instanceof BzExtendedSource) {
                BzExtendedSource refreshable = (BzExtendedSource) fragment;
                if (refreshable.isDiggEnabled()) {
                    refreshable.refresh();
                }
            }
        }
    }

    @Override
    public String getSourceTabName() {
        return "Discovery";
    }

    @Override
    public int getCategoryId2() {
        return 10;
    }

    @Override
    public String getDefaultCategoryKey() {
        return "discovery";
    }

    @Override
    public String getDefaultCategoryId() {
        return "401";
    }
}
