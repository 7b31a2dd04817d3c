/*
 * Base list adapter that reuses row views by storing a holder in a keyed view tag. getView makes a
 * new holder only when there is no recycled view, or when the recycled holder was built for a
 * different view type. It then always calls bindViewHolder. setItems copies the list and refreshes
 * the list view.
 */
package com.bytedance.mediachooser.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ss.android.article.mynews.br.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseViewHolderAdapter<T>  extends BaseAdapter {

    protected ArrayList<T> items;

    private static final int VIEW_HOLDER_TAG_KEY = R.id.tag_view_holder;

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A keyed tag is used, so the plain setTag(Object) slot on each item view stays free for
        // subclasses.
        if (convertView == null) {
            holder = createViewHolder(position,parent);
            holder.viewType = getItemViewType(position);
            setViewHolder(holder.itemView, holder);
        } else {
            holder = getViewHolder(convertView);
            int viewType = getItemViewType(position);
            // A recycled row built for another view type is not reused; for example, a type-1 row
            // offered to a type-0 position gets a fresh holder.
            if (holder.viewType != viewType) {
                holder = createViewHolder(position,parent);
                holder.viewType = viewType;
                setViewHolder(holder.itemView, holder);
            }
        }
        bindViewHolder(position,holder);
        return holder.itemView;
    }

    /**
     * Copies the list, so later changes to the caller's list are not seen until setItems is called
     * again; a null list throws.
     */
    public void setItems(List<T> t){
        items=new ArrayList<>(t);
        notifyDataSetChanged();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    protected abstract ViewHolder createViewHolder(int position, ViewGroup parent);

    protected abstract void bindViewHolder(int position, ViewHolder holder);

    private static void setViewHolder(View convertView, ViewHolder holder) {
        convertView.setTag(VIEW_HOLDER_TAG_KEY, holder);
    }

    protected static ViewHolder getViewHolder(View convertView) {
        return (ViewHolder) convertView.getTag(VIEW_HOLDER_TAG_KEY);
    }
}
