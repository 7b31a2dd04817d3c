/*
 * Sets up the HomeFragment for category group 7 while keeping the inherited tab strip. Categories
 * marked default_add are kept in cache order. An empty result falls back to the group's default
 * item under key "350", the same id that getDefaultCategoryId returns.
 */
package com.ss.android.application.app.mainpage;

import com.ss.android.application.article.category.CategoryItem;

import java.util.LinkedHashMap;
import java.util.Map;

public class StoriesTabFragment extends HomeFragment {
    @Override
    protected CategoryItem getDefaultCategory() {
        return categoryManager.categoryCache.getItem(7);
    }

    @Override
    protected Map<String, CategoryItem> getCategoryMap() {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        for (CategoryItem categoryItem : categoryManager.categoryCache.getAllItems(7).values()) {
            if (categoryItem.default_add) {
                linkedHashMap.put(categoryItem.category, categoryItem);
            }
        }
        if (linkedHashMap.isEmpty()) {
            linkedHashMap.put("350", categoryManager.categoryCache.getItem(7));
        }
        return linkedHashMap;
    }

    @Override
    public String getSourceTabName() {
        return "Stories";
    }

    @Override
    public int getCategoryId2() {
        return 7;
    }

    @Override
    public String getDefaultCategoryKey() {
        return "stories";
    }

    @Override
    public String getDefaultCategoryId() {
        return "350";
    }
}
