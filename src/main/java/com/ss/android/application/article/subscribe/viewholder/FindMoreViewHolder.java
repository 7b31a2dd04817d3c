/*
 * Holds the "find more sources" view of an item layout, so an adapter can attach a click handler
 * to it.
 */
package com.ss.android.application.article.subscribe.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.mynews.br.R;

public class FindMoreViewHolder extends RecyclerView.ViewHolder {
  public View findMoreView;

  public FindMoreViewHolder(Context context, View view) {
    super(view);
    findMoreView = view.findViewById(R.id.find_more_sources);
  }
}
