/*
 * Home feed tab whose category map comes from the cache under the number 5, the value
 * getCategoryId2 returns. Items flagged default_add are kept in cache order. Otherwise the map
 * holds a single "222" entry with the default item, matching getDefaultCategoryId.
 */
package com.ss.android.application.app.mainpage;

import com.ss.android.application.article.category.CategoryItem;

import java.util.LinkedHashMap;
import java.util.Map;

public class LocalTab extends HomeFragment {
    @Override
    protected CategoryItem getDefaultCategory() {
        return categoryManager.categoryCache.getItem(5);
    }

    @Override
    protected Map<String, CategoryItem> getCategoryMap() {
        Map<String, CategoryItem> map = new LinkedHashMap<>();
        // LinkedHashMap preserves cache order; a later item with the same category key replaces
        // the earlier value in place.
        for (CategoryItem item : categoryManager.categoryCache.getAllItems(5).values()) {
            if (item.default_add) {
                map.put(item.category, item);
            }
        }
        // An empty or unflagged cache still yields one entry, so callers always receive at least
        // one category.
        if (map.isEmpty()) {
            map.put("222", categoryManager.categoryCache.getItem(5));
        }
        return map;
    }

    @Override
    public String getSourceTabName() {
        return "Local";
    }

    @Override
    public int getCategoryId2() {
        return 5;
    }

    @Override
    public String getDefaultCategoryKey() {
        return "local";
    }

    @Override
    public String getDefaultCategoryId() {
        return "222";
    }

}
