/*
 * Sets up the HomeFragment for category group 11. The default category and the category map come
 * from categoryManager's cache for that group. The category tab strip is hidden in favour of a
 * search bar, and the pager is moved down by the search bar's height.
 */
package com.ss.android.application.app.mainpage;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.article.mynews.br.R;
import com.ss.android.topbuzz.feature.contract.DetailPageView;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class PhotoTabFragment extends HomeFragment {
    @Override
    protected CategoryItem getDefaultCategory() {
        return categoryManager.categoryCache.getItem(11);
    }

    @Override
    protected void initTabStrip(View view) {
        ViewUtils.setVisibility(this.categoryLayout, View.GONE);
        ViewUtils.setVisibility(this.searchBar, View.VISIBLE);
        // Only the top margin changes; LAYOUT_PARAMS_KEEP_OLD keeps the other three margins as
        // they were.
        ViewUtils.setMargins(this.viewPager, ViewUtils.LAYOUT_PARAMS_KEEP_OLD, getResources().getDimensionPixelOffset(R.dimen.venus_search_bar_height),
                ViewUtils.LAYOUT_PARAMS_KEEP_OLD, ViewUtils.LAYOUT_PARAMS_KEEP_OLD);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.searchBar != null) {
            // post runs the lookup after onResume returns. The search bar then takes the current
            // page's retry click listener, and it keeps its old listener when the page is not a
            // DetailPageView.
            this.searchBar.post(new Runnable() {
                @Override
                public void run() {
                    Fragment fragment = PhotoTabFragment.this.getCurrentFragment();
                    if (fragment instanceof DetailPageView) {
                        PhotoTabFragment.this.searchBar.setOnClickListener(((DetailPageView) fragment).getRetryClickListener());
                    }
                }
            });
        }
    }

    @Override
    protected Map<String, CategoryItem> getCategoryMap() {
        // Keeps only default_add categories, in the cache's iteration order. If none qualify, the
        // group's default item is stored under key "487", matching getDefaultCategoryId.
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        for (CategoryItem categoryItem : categoryManager.categoryCache.getAllItems(11).values()) {
            if (categoryItem.default_add) {
                linkedHashMap.put(categoryItem.category, categoryItem);
            }
        }
        if (linkedHashMap.isEmpty()) {
            linkedHashMap.put("487", categoryManager.categoryCache.getItem(11));
        }
        return linkedHashMap;
    }

    @Override
    public String getSourceTabName() {
        return "photo";
    }

    @Override
    public int getCategoryId2() {
        return 11;
    }

    @Override
    public String getDefaultCategoryKey() {
        return "photo";
    }

    @Override
    public String getDefaultCategoryId() {
        return "487";
    }
}
