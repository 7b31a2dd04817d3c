/*
 * Adapter for a horizontal row of sub-category names with one highlighted entry. setItems copies
 * the given list, sets the highlight and redraws every row. Each bound name view carries its
 * position in a tag, and one shared click listener reads that tag. It moves the highlight,
 * redraws, then reports the item and position to the listener. RecyclerView's create and bind
 * calls are passed to the typed helper methods.
 */
package com.ss.android.application.article.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.mynews.br.R;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryAdapter extends RecyclerView.Adapter {
    List<CategoryItem> items = new ArrayList<>();
    SubCategorySelectListener listener;
    /**
     * Index of the highlighted row; clicks and setItems change it, and it is not checked against
     * the list size.
     */
    int selectedPosition;
    private Context context;

    SubCategoryAdapter(Context context, SubCategorySelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The given list is copied into this adapter's own list, so later changes to the caller's list
     * do not affect the rows shown.
     */
    public void setItems(List<CategoryItem> items, int activePosition) {
        this.items.clear();
        this.items.addAll(items);
        this.selectedPosition = activePosition;
        notifyDataSetChanged();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag(R.id.sub_category_position);
            // A tag from a stale view can point past a shorter list, so out-of-range positions are
            // ignored.
            if (position < 0 || position >= items.size()) {
                return;
            }
            selectedPosition = position;
            // The whole list is redrawn so the old highlighted row loses its color as well.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onSubCategorySelected(items.get(position), position);
            }
        }
    };

    public SubCategoryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.sub_category_tab, parent, false);
        return new SubCategoryViewHolder(view, clickListener);
    }

    public void bindItemViewHolder(SubCategoryViewHolder holder, int position) {
        if (items == null) {
            return;
        }

        CategoryItem item = items.get(position);
        if (item == null) {
            return;
        }

        holder.nameView.setText(item.getName());

        // The highlighted row gets color c1 and selected state; every other row is reset to c3 and
        // unselected, because holders are reused.
        if (selectedPosition == position) {
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.c1));
            holder.nameView.setSelected(true);
        } else {
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.c3));
            holder.nameView.setSelected(false);
        }

        // The tag is rewritten on each bind since a recycled holder may now show a different
        // position.
        holder.nameView.setTag(R.id.sub_category_position, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        bindItemViewHolder((SubCategoryViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }
}
