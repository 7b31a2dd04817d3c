/*
 * Keeps in-memory category state for numbered tabs: all known items per tab, the selected items
 * per tab, per-tab integer positions keyed by string, string flags, and items keyed by an int. The
 * constructor prepares item maps for a fixed set of tabs, and selection maps only for tabs 0, 1
 * and 16; the getters return null for other tab numbers. Inner maps are LinkedHashMaps, so
 * iteration follows insertion order. clearAll empties everything: item and selection maps keep
 * their empty per-tab maps, while positions and flags lose their tab entries too.
 */
package com.ss.android.application.article.category;

import android.util.SparseArray;

import com.bytedance.i18n.business.topbuzzBase.service.TopBuzzImpressionManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CategoryCache {

    /**
     * Tab number to that tab's items keyed by category string; the outer map is concurrent, the
     * inner per-tab maps are not.
     */
    private Map<Integer, LinkedHashMap<String, CategoryItem>> allItems;
    /**
     * Same layout as allItems but holding only the tab's chosen items, and only for tabs 0, 1 and
     * 16.
     */
    private Map<Integer, LinkedHashMap<String, CategoryItem>> selectedItems;
    /**
     * Tab number to string key to stored int; reads go through getPosition, which treats a missing
     * entry as -1.
     */
    public Map<Integer, LinkedHashMap<String, Integer>> positions;
    /**
     * Keys given to setFlag hold true; getFlag stores false for a key read before it was ever set.
     */
    public Map<String, Boolean> flags;
    /**
     * Items looked up by an int key; getItem and getCategory query it with the tab number itself.
     */
    private SparseArray<CategoryItem> itemsByKey;
    public int[] tabTypes = {0, 1, 2, 4, 5, 6, 7, 10, 11, 16};
    public CategoryCache() {
        allItems = new ConcurrentHashMap<>();
        selectedItems = new ConcurrentHashMap<>();
        positions = new LinkedHashMap<>();
        flags = new LinkedHashMap<>();
        itemsByKey = new SparseArray<>();

        allItems.put(0, new LinkedHashMap<>());
        allItems.put(1, new LinkedHashMap<>());
        allItems.put(4, new LinkedHashMap<>());
        allItems.put(5, new LinkedHashMap<>());
        allItems.put(6, new LinkedHashMap<>());
        allItems.put(7, new LinkedHashMap<>());
        allItems.put(10, new LinkedHashMap<>());
        allItems.put(11, new LinkedHashMap<>());
        allItems.put(16, new LinkedHashMap<>());

        selectedItems.put(0, new LinkedHashMap<>());
        selectedItems.put(1, new LinkedHashMap<>());
        selectedItems.put(16, new LinkedHashMap<>());
    }

    public LinkedHashMap<String, CategoryItem> getAllItems(int tab) {
        return allItems.get(tab);
    }

    public LinkedHashMap<String, CategoryItem> getSelectedItems(int tab) {
        return selectedItems.get(tab);
    }


    /**
     * The entry's key comes from TopBuzzImpressionManager for the tab, not from the item, and a
     * put under an existing key replaces that entry's value. The tab must be one with a selection
     * map (0, 1 or 16).
     */
    public LinkedHashMap<String, CategoryItem> putSelectedItem(int tab, CategoryItem item) {
        LinkedHashMap<String, CategoryItem> mp = getSelectedItems(tab);
        String mCategoryKey = TopBuzzImpressionManager.getInstance().getCategoryKey(tab);
        mp.put(mCategoryKey, item);
        return mp;
    }

    /**
     * Removes the first entry whose value equals item, whatever key it was stored under; the tab
     * must have a selection map.
     */
    public void removeSelectedItem(int tab, CategoryItem item) {
        getSelectedItems(tab).values().remove(item);
    }

    /**
     * Walks the tab's items in insertion order and keeps those not among the selected values,
     * compared with equals; for all items {a, b, c} with b selected the result is [a, c].
     */
    public List<CategoryItem> getUnselectedItems(int tab) {
        List<CategoryItem> list = new ArrayList<>();
        Map<String, CategoryItem> all = selectedItems.get(tab);
        Collection<CategoryItem> selected = all.values();
        Map<String, CategoryItem> allItemsMap = allItems.get(tab);

        Iterator<CategoryItem> iter = allItemsMap.values().iterator();
        while (iter.hasNext()) {
            CategoryItem item = iter.next();
            if (!selected.contains(item)) {
                list.add(item);
            }
        }
        return list;
    }

    public CategoryItem getItemByKey(int categoryKey) {
        return itemsByKey.get(categoryKey);
    }

    /** The default item of the tab. */
    public CategoryItem getItem(int tab) {
        return getItemByKey(tab);
    }

    public CategoryItem getCategory(int tab) {
        return getItemByKey(tab);
    }

    /** The tab's selected items (its tabs), by category. */
    public LinkedHashMap<String, CategoryItem> getItems(int tab) {
        return getSelectedItems(tab);
    }

    /** The stored sub-category position of the category in the tab, -1 when none. */
    public int indexOf(int tab, String category) {
        // Goes through getPosition, so a first lookup for a tab with no position map also creates
        // that map.
        return getPosition(tab, category);
    }

    public void putItemByKey(int categoryKey, CategoryItem item) {
        itemsByKey.put(categoryKey, item);
    }

    public void clearAll() {
        for (Map<String, CategoryItem> map : allItems.values()) {
            map.clear();
        }
        for (Map<String, CategoryItem> map : selectedItems.values()) {
            map.clear();
        }
        for (Map<String, Integer> map : positions.values()) {
            map.clear();
        }
        if (itemsByKey != null) {
            itemsByKey.clear();
        }

        if (positions != null) {
            positions.clear();
        }

        if (flags != null) {
            flags.clear();
        }
    }

    /**
     * With no map for the tab yet, creates one holding key -> -1 and returns -1; if the map exists
     * but lacks the key, returns -1 without storing anything.
     */
    public int getPosition(int tab, String key) {
        LinkedHashMap map = positions.get(tab);
        if(map == null) {
            map = new LinkedHashMap<String, Integer>();
            map.put(key, -1);
            positions.put(tab, map);
            return -1;
        }else{
            Integer num = (Integer)(map.get(key));
            if(num == null) {
                return -1;
            }else{
                return num.intValue();
            }
        }
    }

    /**
     * Creates the tab's map on first use; a later call with the same key overwrites the stored
     * position.
     */
    public void setPosition(int tab, String key, int position) {
        LinkedHashMap map = positions.get(tab);
        if(map == null) {
            map = new LinkedHashMap();
        }

        map.put(key, position);
        positions.put(tab, map);
    }

    public void setFlag(String key) {
        if(flags != null) {
            flags.put(key, true);
        }
    }

    /**
     * A first read of an unknown key records false, so the key then appears in flags with that
     * value.
     */
    public boolean getFlag(String key) {
        if(flags != null) {
            Boolean v = flags.get(key);
            if (v == null) {
                flags.put(key, false);
                return false;
            } else {
                return v;
            }
        }
        return false;
    }
}
