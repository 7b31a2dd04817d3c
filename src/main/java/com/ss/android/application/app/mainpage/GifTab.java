/*
 * Home feed tab built from the category cache under the number 4, the value getCategoryId2
 * returns. Only items flagged default_add are kept, in cache order. When none are flagged, the tab
 * falls back to one entry keyed "52", which matches getDefaultCategoryId.
 */
package com.ss.android.application.app.mainpage;

import com.ss.android.application.article.category.CategoryItem;

import java.util.LinkedHashMap;
import java.util.Map;

public class GifTab extends HomeFragment {
    @Override
    protected CategoryItem getDefaultCategory() {
        return categoryManager.categoryCache.getItem(4);
    }

    @Override
    protected Map<String, CategoryItem> getCategoryMap() {
        Map<String, CategoryItem> map = new LinkedHashMap<>();
        // Insertion order follows the cache, and a duplicate category key overwrites the earlier
        // value while keeping its first position.
        for (CategoryItem item : categoryManager.categoryCache.getAllItems(4).values()) {
            if (item.default_add) {
                map.put(item.category, item);
            }
        }
        // Guarantees a non-empty map: with nothing flagged, the default item is stored under "52".
        if (map.isEmpty()) {
            map.put("52", categoryManager.categoryCache.getItem(4));
        }
        return map;
    }

    @Override
    public String getSourceTabName() {
        return "Gif";
    }

    @Override
    public int getCategoryId2() {
        return 4;
    }

    @Override
    public String getDefaultCategoryKey() {
        return "gif";
    }

    @Override
    public String getDefaultCategoryId() {
        return "52";
    }
}
