package com.ss.android.application.article.local.indexableview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A fixed section of an indexed list, shown before the indexed items: its index key (in the index
 * bar), its title row and its own items.
 */
public abstract class HeaderAdapter<T> {
    private final String index;
    private final String title;
    private final List<T> items;

    public HeaderAdapter(String index, String title, List<T> items) {
        this.index = index;
        this.title = title;
        this.items = items != null ? items : new ArrayList<T>();
    }

    public String getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T item);

    /** A tap on one of this section's items; sectionIndex counts every section of the list. */
    public abstract void onItemClick(RecyclerView.ViewHolder holder, int sectionIndex, int itemIndex, T item);
}
