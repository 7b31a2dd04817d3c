/*
 * Contract for driving the main tab screen from outside. Most methods take the hosting Activity
 * and either act on its tabs or read tab state such as offset, index and current CategoryItem.
 * Only navigateTo takes a plain Context and a string.
 */
package com.ss.android.application.app.mainpage.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.ss.android.application.article.category.CategoryItem;

public interface MainTabOperator {
    void navigateTo(Context context, String str);

    void selectTab(Activity activity, int i);

    void scrollToTop(Activity activity);

    void refreshTab(Activity activity);

    void hideTabs(Activity activity);

    Pair<Integer, Integer> getTabOffset(Activity activity);

    CategoryItem getCurrentCategory(Activity activity);

    int getTabIndex(Activity activity);

    void bindCategoryItem(Activity activity, CategoryItem categoryItem, int i);

}
