/*
 * Holds the name TextView of one sub-category tab and attaches the adapter's shared click listener
 * to it, so clicks register on the name text.
 */
package com.ss.android.application.article.category;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.mynews.br.R;

public class SubCategoryViewHolder extends RecyclerView.ViewHolder {
    TextView nameView;

    SubCategoryViewHolder(View view, View.OnClickListener listener) {
        super(view);
        nameView = (TextView) view.findViewById(R.id.sub_category_name);
        nameView.setOnClickListener(listener);
    }
}
