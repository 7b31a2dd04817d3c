/*
 * A view holder that only wraps its view, for list rows that show nothing bound.
 */
package com.ss.android.application.article.subscribe.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PlaceholderViewHolder extends RecyclerView.ViewHolder {
  public PlaceholderViewHolder(Context context, View view) {
    super(view);
  }
}
