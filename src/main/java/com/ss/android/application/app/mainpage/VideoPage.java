/*
 * Video tab of the home pager. Its categories and default category come from cache group 1, the
 * same value getCategoryId2 returns, with default key "video" and default id "13".
 */
package com.ss.android.application.app.mainpage;

import com.ss.android.application.article.category.CategoryItem;

import java.util.Map;

public class VideoPage extends HomeFragment {

    @Override
    protected CategoryItem getDefaultCategory() {
        return categoryManager.categoryCache.getItem(1);
    }

    @Override
    protected Map<String, CategoryItem> getCategoryMap() {
        return categoryManager.categoryCache.getItems(1);
    }

    @Override
    public String getSourceTabName() {
        return "Video";
    }

    @Override
    public int getCategoryId2() {
        return 1;
    }

    @Override
    public String getDefaultCategoryKey() {
        return "video";
    }

    @Override
    public String getDefaultCategoryId() {
        return "13";
    }
}
