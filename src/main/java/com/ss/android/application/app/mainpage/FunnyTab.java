/*
 * Home feed tab whose categories all come from the category cache under the number 6, the same
 * value getCategoryId2 returns. getCategoryMap keeps only cached items flagged default_add, in
 * cache order. When none are flagged, it falls back to one entry keyed "71" holding the cache's
 * single item for 6.
 */
package com.ss.android.application.app.mainpage;

import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class FunnyTab extends HomeFragment {

    @Override
    protected CategoryItem getDefaultCategory() {
        // This same item is the fallback value that getCategoryMap uses when no category is
        // flagged.
        return categoryManager.categoryCache.getItem(6);
    }

    /**
     * Matches the fallback key "71" below.
     */
    @Override
    public String getDefaultCategoryId() {
        return "71";
    }

    @Override
    protected Map<String, CategoryItem> getCategoryMap() {
        Map<String, CategoryItem> map = new LinkedHashMap<>();
        // LinkedHashMap keeps the cache's iteration order; a repeated category key replaces the
        // earlier value but keeps its first position.
        for (CategoryItem item : categoryManager.categoryCache.getAllItems(6).values()) {
            if (item.default_add) {
                map.put(item.category, item);
            }
        }
        // With no flagged items, for example an empty cache, one entry is still added, so the
        // returned map is never empty.
        if (map.isEmpty()) {
            map.put("71", categoryManager.categoryCache.getItem(6));
        }
        return map;
    }

    @Override
    public String getSourceTabName() {
        return "Funny";
    }

    @Override
    public int getCategoryId2() {
        return 6;
    }

    @Override
    public String getDefaultCategoryKey() {
        return "funny";
    }
}
