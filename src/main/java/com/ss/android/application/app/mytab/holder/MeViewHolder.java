/*
 * Base holder for the list rows. It keeps the item view's context for subclasses and stores a
 * TabItem through setItem, and create picks the subclass from the view type.
 */
package com.ss.android.application.app.mytab.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.mynews.br.R;

public abstract class MeViewHolder extends RecyclerView.ViewHolder {
    protected Context context;
    protected TabItem item;
    public MeViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
    }

    public abstract void bind();

    public void setItem(TabItem item) {
        this.item = item;
    }

    /**
     * View types are layout resource ids, and unknown ids return null. The divider layout and
     * bottom_blank_info_layout both get a DividerViewHolder.
     */
    public static MeViewHolder create(View itemView, int viewType, Context context) {
        if (viewType == R.layout.bottom_tab_me_item_button) {
            return new MeItemViewHolder(itemView);
        }
        if (viewType == R.layout.bottom_tab_me_item_divider) {
            return new DividerViewHolder(itemView);
        }
        if (viewType == R.layout.bottom_tab_me_banner) {
            return new BannerViewHolder(itemView);
        } else if ((viewType == R.layout.bottom_blank_info_layout)) {
            return new DividerViewHolder(itemView);
        }
        return null;
    }
}
