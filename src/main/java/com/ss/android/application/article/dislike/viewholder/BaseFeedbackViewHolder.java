/*
 * Base holder for feedback list rows over one option type: subclasses draw it in bind(data) and
 * install clicks in bindClickListener().
 */
package com.ss.android.application.article.dislike.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.dislike.ui.ItemActionListener;
import com.ss.android.framework.statistic.model.BaseDislikeOption;

public abstract class BaseFeedbackViewHolder<T extends BaseDislikeOption> extends RecyclerView.ViewHolder {

  /**
   * Click handlers read this, but bind() never sets it, so setItem() must run before any click.
   */
  protected T item;

  protected ItemActionListener listener;
  protected Context context;

  public BaseFeedbackViewHolder(View itemView) {
    super(itemView);
  }

  public void setItem(T item) {
    this.item = item;
  }

  public abstract void bindClickListener();

  public abstract void bind(T data);
}
