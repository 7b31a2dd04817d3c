/*
 * Adds a sub-category tab strip as a header in the article feed. requestSubCategories stores the
 * category and asks the article adapter for header config 106 with this presenter as the holder
 * listener. When the header view is created, onViewCreated2 sets up a horizontal list with a
 * SubCategoryAdapter and fills it from the stored category. Selections scroll the strip to the
 * chosen tab and are passed on to the outer listener. The list is filled only if a category with
 * sub-categories was stored before the header view was created.
 */
package com.ss.android.application.article.category;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.category.view.SubCategoryView;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.holder.common.FeedHolderListener;

public class SubCategoryPresenter implements SubCategorySelectListener, FeedHolderListener {
    private SubCategoryAdapter adapter;
    private RecyclerView subCategoryRecycler;
    private ArticleListAdapter articleAdapter;
    private CategoryItem category;
    private SubCategoryView subCategoryView;
    private SubCategorySelectListener listener;
    private Context context;

    public SubCategoryPresenter(Context context, ArticleListAdapter articleAdapter, SubCategorySelectListener listener) {
        this.context = context;
        this.articleAdapter = articleAdapter;
        this.listener = listener;
    }

    private boolean hasSubCategories(CategoryItem category) {
        return !(category == null ||
                category.subCategoryList == null || category.subCategoryList.size() == 0);
    }

    /**
     * pending is only ever set to true here, so only the first request with sub-categories calls
     * addHeaderConfig (the sub-category header); later calls are ignored.
     */
    private volatile boolean pending = false;
    /**
     * A null category or an empty sub-category list returns before pending is touched, so it does
     * not use up the single header request.
     */
    public void requestSubCategories(CategoryItem category) {
        if (!hasSubCategories(category)) {
            return;
        }
        if (!pending) {
            pending = true;
            this.category = category;
            articleAdapter.addHeaderConfig(106, true, this);
        }
    }

    @Override
    public void onSubCategorySelected(CategoryItem item, int position) {
        if (subCategoryRecycler != null) {
            subCategoryRecycler.scrollToPosition(position);
        }

        if (listener != null) {
            listener.onSubCategorySelected(item, position);
        }
    }

    @Override
    public void onViewCreated2(View view) {
        // The header view passed in must be a SubCategoryView.
        subCategoryView = (SubCategoryView) view;
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        adapter = new SubCategoryAdapter(context, this);
        subCategoryRecycler = subCategoryView.getSubCategoryRecycleView();
        subCategoryRecycler.setLayoutManager(manager);
        subCategoryRecycler.setFadingEdgeLength(0);
        subCategoryRecycler.setHorizontalFadingEdgeEnabled(false);
        subCategoryRecycler.setAdapter(adapter);
        if (hasSubCategories(category)) {
            // A negative stored position falls back to 0, so the first tab is highlighted; a
            // stored 2 highlights and scrolls to the third.
            int pos = category.mSubCategoryPos >= 0 ? category.mSubCategoryPos : 0;
            adapter.setItems(category.subCategoryList, pos);
            subCategoryRecycler.scrollToPosition(pos);
        }
    }


}
