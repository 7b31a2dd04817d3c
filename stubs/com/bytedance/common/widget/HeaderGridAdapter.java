// Stand-in for the common widget library's HeaderGridAdapter (not served by any
// registry): wraps a ListAdapter for a GridView and shows header views before its items.
package com.bytedance.common.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HeaderGridAdapter extends BaseAdapter {
    private final ListAdapter adapter;
    private final List<View> headers = new ArrayList<>();

    public HeaderGridAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }
    }

    public void addHeaderView(View view) {
        if (view != null) {
            headers.add(view);
            notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return headers.size();
    }

    @Override
    public int getCount() {
        return headers.size() + (adapter == null ? 0 : adapter.getCount());
    }

    @Override
    public Object getItem(int position) {
        if (position < headers.size()) {
            return null;
        }
        return adapter.getItem(position - headers.size());
    }

    @Override
    public long getItemId(int position) {
        if (position < headers.size()) {
            return -1;
        }
        return adapter.getItemId(position - headers.size());
    }

    @Override
    public int getViewTypeCount() {
        return (adapter == null ? 1 : adapter.getViewTypeCount()) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        return adapter.getItemViewType(position - headers.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < headers.size()) {
            return headers.get(position);
        }
        return adapter.getView(position - headers.size(), convertView, parent);
    }
}
