package com.ss.android.application.article.local.indexableview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of an indexed list: index titles and content items, each with its own holder. The items are
 * kept here; the list that shows them reads them with getItems.
 */
public abstract class IndexableAdapter<T extends IndexableItem> {

    /**
     * A tap on a content row: its holder, the section and row indexes, and the item.
     */
    public interface OnItemContentClickListener<T> {
        void onItemClick(RecyclerView.ViewHolder holder, int sectionIndex, int itemIndex, T item);
    }

    private final List<T> items = new ArrayList<>();
    private OnItemContentClickListener<T> contentClickListener;
    /** The list showing these items (IndexableLayout): rebuilds its rows when they change. */
    private Runnable dataObserver;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T item);

    /**
     * Replaces the items; null clears them.
     */
    public void setItems(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        if (dataObserver != null) {
            dataObserver.run();
        }
    }

    void setDataObserver(Runnable observer) {
        this.dataObserver = observer;
    }

    public List<T> getItems() {
        return items;
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        this.contentClickListener = listener;
    }

    public OnItemContentClickListener<T> getOnItemContentClickListener() {
        return contentClickListener;
    }
}
