/*
 * Fills a top header section with rows that the list's IndexableAdapter creates and binds, so they
 * look like the indexed items. Taps on those rows go to that adapter's content click listener when
 * one is set, and index, title and items pass to TopHeaderAdapter.
 */
package com.ss.android.application.article.local.indexableview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A top section whose rows look and click like the indexed items (see SimpleHeaderAdapter).
 */
public class SimpleTopHeaderAdapter<T extends IndexableItem> extends TopHeaderAdapter<T> {
    /**
     * This is the list's adapter, and every content view call of this section is delegated to it.
     */
    private final IndexableAdapter<T> adapter;

    public SimpleTopHeaderAdapter(IndexableAdapter<T> adapter, String index, String title, List<T> items) {
        super(index, title, items);
        this.adapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        return adapter.onCreateContentViewHolder(parent);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, T item) {
        adapter.onBindContentViewHolder(holder, item);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int sectionIndex, int itemIndex, T item) {
        // The listener is read at each tap, so one set after this section was built still gets the
        // click; with none set, the tap is dropped.
        if (adapter.getOnItemContentClickListener() != null) {
            adapter.getOnItemContentClickListener().onItemClick(holder, sectionIndex, itemIndex, item);
        }
    }
}
