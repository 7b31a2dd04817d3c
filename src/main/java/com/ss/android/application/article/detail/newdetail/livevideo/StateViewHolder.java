/*
 * A RecyclerView row that shows either a loading indicator or an error layout, switched by
 * setLoading.
 */
package com.ss.android.application.article.detail.newdetail.livevideo;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.utils.ViewUtils;

public class StateViewHolder extends RecyclerView.ViewHolder {
  private DoubleListVideoActivity.ItemClickListener listener;
  private View loadingView;
  private View errorView;

  public StateViewHolder(View itemView, DoubleListVideoActivity.ItemClickListener listener) {
    super(itemView);
    this.listener = listener;
    loadingView = itemView.findViewById(R.id.ss_loading);
    errorView = itemView.findViewById(R.id.error_layout);
  }

  /**
   * Exactly one of the two views is visible: loading hides the error, and not loading shows it.
   */
  public void setLoading(boolean isLoading) {
    ViewUtils.setVisibility(loadingView, isLoading ? View.VISIBLE : View.GONE);
    ViewUtils.setVisibility(errorView, isLoading ? View.GONE : View.VISIBLE);
  }
}
