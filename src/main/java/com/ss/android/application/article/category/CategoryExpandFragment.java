/*
 * Screen listing one tab's selected categories in a vertical RecyclerView whose rows can be
 * dragged and clicked. onViewCreated reads the current item from the arguments; init then reads
 * the source and tab id, registers with CategoryManager, fills the shared row list and builds the
 * list. A click notifies the manager and runs saveCategories. That method compares the adapter's
 * current order with the cache and writes any change back before asking the manager to reload.
 * Manager callbacks for loaded categories or a tab switch rebuild the rows, and onDestroy
 * unregisters the fragment.
 */
package com.ss.android.application.article.category;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.category.listener.DragListener;
import com.ss.android.application.article.category.listener.DragMoveListener;
import com.ss.android.application.article.category.listener.DragSortCallback;
import com.ss.android.application.article.category.dragsortgridview.ChannelType;
import com.ss.android.application.article.category.dragsortgridview.DragSortAdapter;
import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.base.page.AbsFragment;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CategoryExpandFragment extends AbsFragment implements CategoryManager.CategoryListener {
    private View rootView;
    private RecyclerView recyclerView;
    private DragSortAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private AppData appSettings;
    CategoryManager categoryManager;
    private Context context;
    private String source = null;
    /**
     * Stays 0 unless the arguments carry a non-negative "bundle_tab_id".
     */
    private int tabId = 0;
    private CategoryItem currentItem;
    /**
     * Row list shared between reloadItems and the adapter; it is cleared and refilled in place on
     * every reload.
     */
    private LinkedList<CategoryRow> items = new LinkedList<>();
    /**
     * Set by a row click so saveCategories reloads categories even when the saved order did not
     * change.
     */
    boolean needsRefresh;
    private boolean listReady;

    public CategoryExpandFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getContext(), R.layout.category_expand_fragment, null);


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        // Arguments must be present here; updateSelection later compares every row with this
        // item's category, so it must be set.
        currentItem = bundle.getParcelable("category_current_item");

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_expand_category);
        recyclerView.setNestedScrollingEnabled(false);
        init();
    }

    public void init() {
        context = BaseApplication.getInstance();
        appSettings = AppData.getInstance();
        Bundle bundle = getArguments();
        // Tells the app-wide settings that the expanded category screen is open before any rows
        // are built.
        appSettings.setCategoryExpanded(true);

        if (bundle != null) {
            source = bundle.getString("bundle_source");
            int id = bundle.getInt("bundle_tab_id", -1);
            if (id >= 0) {
                tabId = id;
            }
        }

        categoryManager = CategoryManager.getInstance(context);
        categoryManager.addListener(this);

        // Rows are loaded before the adapter is created, so the adapter starts with the filled
        // list.
        reloadItems();
        setupRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        // Set before setEnabledDrag below, so dragging is switched on as soon as the adapter
        // exists.
        listReady = true;
        DragSortCallback dragSortCallback = new DragSortCallback(context);
        // The callback is enabled and the helper attached to the list, so rows respond to drag
        // gestures through it.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragSortCallback);
        dragSortCallback.setEnabled(true);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        adapter = new DragSortAdapter(context, itemTouchHelper, items,tabId);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setEnabledDrag(listReady);
        adapter.setDragListener(new DragListener() {
        });

        adapter.setDragMoveListener(new DragMoveListener() {
            @Override
            public void onMove(int initialPosition, int finalPosition, String isMove) {
            }
        });

        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks on views whose tag is not a CategoryItem are ignored.
                if (!(view.getTag() instanceof CategoryItem)) {
                    return;
                }

                CategoryItem categoryItem = (CategoryItem) view.getTag();
                categoryManager.notifyItemChanged(categoryItem);
                needsRefresh = true;
                saveCategories();
            }
        });

        dragSortCallback.setDragStateListener(new DragSortCallback.DragStateListener() {
            @Override
            public void onStateChanged(int state) {

            }
        });

    }

    /**
     * Clears every row's indicator, then turns it on for rows whose category string equals the
     * current item's, so a matching row is the one marked.
     */
    private void updateSelection() {
        for (int i = 0; i < items.size(); i++) {
            CategoryRow row = items.get(i);
            if (row instanceof CategoryItem) {
                CategoryItem item = (CategoryItem) row;
                item.setShowIndicator(false);

                if(currentItem.getCategory().equals(item.getCategory()))
                {
                    item.setShowIndicator(true);
                }
            }
        }
    }

    private void reloadItems() {
        items.clear();
        // Only selected items become rows; loadItems marks each one TYPE_CHANEL_MY before the loop
        // below adjusts it.
        List<CategoryItem> selectedItems = loadItems(true);

        if (selectedItems != null) {
            items.addAll(selectedItems);
        }

        updateSelection();


        // Runs after loadItems has set TYPE_CHANEL_MY, so rows with enable_edit false end up
        // TYPE_DEFAULT_SELECTED. The cast holds because every row comes from loadItems.
        for (CategoryRow item : items) {
            CategoryItem unselectedItem = (CategoryItem) item;
            if(!unselectedItem.enable_edit) {
                unselectedItem.setType(ChannelType.TYPE_DEFAULT_SELECTED);
            }
        }

    }

    /**
     * Builds the selected (isSelected true) or unselected list for tabId and sets each item's type
     * in place on the cached objects. Tabs 0 and 1 use the cache's selection map; other tabs split
     * all items by default_add. For tab 4 with items A (default_add) and B, true gives [A] as
     * TYPE_CHANEL_MY and false gives [B] as TYPE_CHANNEL_MORE.
     */
    private List<CategoryItem> loadItems(boolean isSelected) {
        List<CategoryItem> items = new ArrayList<>();
        if (isSelected) {
            Map<String, CategoryItem> selectedMap = null;
            // Tabs 0 and 1 keep their own selection map; other tabs use the default_add flag
            if (tabId == 0 || tabId == 1) {
                selectedMap = categoryManager.categoryCache.getSelectedItems(tabId);
            } else {
                for (CategoryItem categoryItem : categoryManager.categoryCache.getAllItems(tabId).values()) {
                    if (categoryItem.default_add) {
                        categoryItem.setType(ChannelType.TYPE_CHANEL_MY);
                        items.add(categoryItem);
                    }

                }
            }
            if (selectedMap != null) {
                Iterator<CategoryItem> iterator = selectedMap.values().iterator();
                while (iterator.hasNext()) {
                    CategoryItem categoryItem = iterator.next();
                    categoryItem.setType(ChannelType.TYPE_CHANEL_MY);
                    items.add(categoryItem);
                }
            }
        } else {
            Map<String, CategoryItem> selectedMap;
            Map<String, CategoryItem> allMap = categoryManager.categoryCache.getAllItems(tabId);
            // Tabs 0 and 1 fall through to the loop below; for other tabs the default_add split is
            // the whole result.
            if (tabId == 0 || tabId == 1) {
                selectedMap = categoryManager.categoryCache.getSelectedItems(tabId);
            } else {
                for (CategoryItem categoryItem : categoryManager.categoryCache.getAllItems(tabId).values()) {
                    if (!categoryItem.default_add) {
                        categoryItem.setType(ChannelType.TYPE_CHANNEL_MORE);
                        items.add(categoryItem);
                    }

                }

                return items;
            }
            if (allMap != null && selectedMap != null) {
                Iterator<CategoryItem> iterator = allMap.values().iterator();
                while (iterator.hasNext()) {
                    CategoryItem item = iterator.next();
                    // Unselected here means the item is not among the selection map's values,
                    // compared with equals.
                    if (!selectedMap.containsValue(item)) {
                        item.setType(ChannelType.TYPE_CHANNEL_MORE);
                        items.add(item);
                    }
                }
            }
        }
        return items;
    }

    /**
     * Collects, in adapter order, the category of every row typed TYPE_CHANEL_MY or
     * TYPE_DEFAULT_SELECTED. This is compared with the cached list, which is the selection map's
     * keys for tabs 0 and 1, or the default_add items' category fields for other tabs.
     */
    void saveCategories() {
        List<String> categories = new ArrayList<String>();
        List<CategoryRow> categoryRows = adapter.getDataList();
        for (int  k = 0; k < categoryRows.size(); ++k) {
            CategoryRow row = categoryRows.get(k);
            if (row instanceof CategoryItem) {
                if ((row.getType() == ChannelType.TYPE_CHANEL_MY) || (row.getType() == ChannelType.TYPE_DEFAULT_SELECTED)) {
                    categories.add(((CategoryItem) row).getCategory());
                }
            }
        }

        List<String> oldCategories;
        if (tabId == 0 || tabId == 1) {
            oldCategories = new ArrayList<String>(categoryManager.categoryCache.getSelectedItems(tabId).keySet());
        } else {
            oldCategories = new ArrayList<String>();
            Iterator<CategoryItem> iterator = categoryManager.categoryCache.getAllItems(tabId).values().iterator();
            while (iterator.hasNext()) {
                CategoryItem item = iterator.next();
                if (item.default_add) {
                    oldCategories.add(item.category);
                }
            }
        }

        // List equality is order-sensitive, so a reorder alone counts as a change: old [a, b]
        // against new [b, a] makes changeAnything true.
        boolean changeAnything = !categories.equals(oldCategories);

        if (changeAnything) {
            // Writes the new ordered list for this tab through the manager before the reload
            // below.
            categoryManager.setTabCategories(categories, true,tabId);
            Logger.debug("CategoryExpandFragment", "Category list change");
        }

        // Runs when the list changed, or once a click has set needsRefresh.
        if (changeAnything || needsRefresh) {
            categoryManager.reloadCategories();
        }

    }

    @Override
    public void onDestroy() {
        // Unregisters so manager callbacks stop reaching this fragment after it is destroyed.
        categoryManager.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onCategoriesLoaded() {
        refresh();
    }

    @Override
    public void onCategoriesRefreshed() {
        Logger.debug("CategoryExpandFragment", "CategoryListClient onCategoryBadgeChanged");

    }

    @Override
    public void onItemChanged(CategoryItem item) {
        Logger.debug("CategoryExpandFragment", "CategoryListClient onCategorySwitched");
    }

    @Override
    public void onTabSwitched(int tabId) {
        refresh();
    }

    private void refresh() {
        // RecyclerView does not allow adapter data changes during a layout pass, so the rebuild is
        // posted to run after that pass.
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> doRefresh());
        } else {
            doRefresh();
        }
    }

    /**
     * Rebuilds the shared rows, then hands them to the adapter if setupRecyclerView has already
     * created it.
     */
    private void doRefresh() {
        reloadItems();
        if(adapter!=null) {
            adapter.setItems(items);
        }
    }

}
