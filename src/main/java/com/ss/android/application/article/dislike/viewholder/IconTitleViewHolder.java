/*
 * Renders a DislikeOption or ReportItem as a title row with an optional subtitle and type icon,
 * and forwards clicks to the listener without changing the selection. bind() hides the optional
 * views first, then reveals them only when the data supplies them.
 */
package com.ss.android.application.article.dislike.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ss.android.application.article.dislike.ui.ItemActionListener;
import com.ss.android.application.article.report.ReportItem;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.model.BaseDislikeOption;
import com.ss.android.framework.statistic.model.DislikeOptions;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;

public class IconTitleViewHolder extends BaseFeedbackViewHolder<BaseDislikeOption> {

  private SSImageView iconView;
  private SSTextView titleView;
  private SSTextView subTitleView;

  public IconTitleViewHolder(View itemView, Context context, ItemActionListener listener) {
    super(itemView);
    this.context = context;
    this.listener = listener;
    iconView = (SSImageView) itemView.findViewById(R.id.dislike_icon);
    titleView = (SSTextView) itemView.findViewById(R.id.dislike_title);
    subTitleView = (SSTextView) itemView.findViewById(R.id.dislike_sub_title);
  }

  @Override
  public void bind(BaseDislikeOption data) {

    // Both optional views are reset to gone up front, so a ReportItem or an unknown type shows
    // only the title, even in a recycled row.
    ViewUtils.updateVisibility(iconView, View.GONE);
    ViewUtils.updateVisibility(subTitleView, View.GONE);
    if (data instanceof DislikeOptions.DislikeOption) {
      titleView.setText(((DislikeOptions.DislikeOption) data).title);
      if (TextUtils.isEmpty(((DislikeOptions.DislikeOption) data).sub_title)) {
        ViewUtils.setVisibility(subTitleView, View.GONE);
      } else {
        ViewUtils.setVisibility(subTitleView, View.VISIBLE);
        subTitleView.setText(((DislikeOptions.DislikeOption) data).sub_title);
      }
      // set the icon type
      int drawableId = DislikeIconMapper.getIconRes(((DislikeOptions.DislikeOption) data).type);
      // A resource id of -1 or lower from getIconRes means the type has no icon, so the icon stays
      // hidden.
      if (drawableId > -1) {
        iconView.setImageResource(drawableId);
        ViewUtils.updateVisibility(iconView, View.VISIBLE);
      }
    } else if (data instanceof ReportItem) {
      titleView.setText(((ReportItem) data).content);
    } else {
      titleView.setText("");
    }
  }

  @Override
  public void bindClickListener() {
    // Debounced with the listener's default interval. The option is passed as stored by setItem(),
    // and getAdapterPosition() may be -1 if the row has left the adapter.
    itemView.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        if (listener != null) {
          listener.onItemClick(item, getAdapterPosition());
        }
      }
    });
  }
}
