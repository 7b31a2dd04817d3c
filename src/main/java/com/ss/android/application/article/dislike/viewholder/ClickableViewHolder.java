/*
 * Shows a dislike option or dislike word as a tappable title row, with an optional subtitle and,
 * for DislikeOption data, a type icon. bind() resets visibility before filling the views. The
 * click handler toggles the stored option's selection and recolours the title.
 */
package com.ss.android.application.article.dislike.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ss.android.application.article.dislike.ui.DislikeWord;
import com.ss.android.application.article.dislike.ui.ItemActionListener;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.model.BaseDislikeOption;
import com.ss.android.framework.statistic.model.DislikeOptions;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;

public class ClickableViewHolder extends BaseFeedbackViewHolder<BaseDislikeOption> {

  private SSImageView iconView;
  SSTextView titleView;
  private SSTextView subTitleView;

  public ClickableViewHolder(View itemView, Context context, ItemActionListener listener) {
    super(itemView);
    this.context = context;
    this.listener = listener;
    iconView = (SSImageView) itemView.findViewById(R.id.dislike_icon);
    titleView = (SSTextView) itemView.findViewById(R.id.dislike_title);
    subTitleView = (SSTextView) itemView.findViewById(R.id.dislike_sub_title);
  }

  @Override
  public void bind(BaseDislikeOption data) {
    // The icon starts hidden on every bind and is shown again only when the mapper yields a
    // resource, so a recycled row never keeps a previous icon.
    ViewUtils.updateVisibility(iconView, View.GONE);
    if (data instanceof DislikeOptions.DislikeOption) {
      titleView.setText(((DislikeOptions.DislikeOption) data).title);
      String subTitle = ((DislikeOptions.DislikeOption) data).sub_title;
      if (!TextUtils.isEmpty(subTitle)) {
        subTitleView.setText(subTitle);
        ViewUtils.updateVisibility(subTitleView, View.VISIBLE);
      } else {
        ViewUtils.updateVisibility(subTitleView, View.GONE);
      }
      // set the icon type
      int drawableId = DislikeIconMapper.getIconRes(((DislikeOptions.DislikeOption) data).type);
      // getIconRes signals no icon with a value of -1 or lower, and for those types the icon stays
      // gone.
      if (drawableId > -1) {
        iconView.setImageResource(drawableId);
        ViewUtils.updateVisibility(iconView, View.VISIBLE);
      }
    }
    if (data instanceof DislikeWord) {
      // DislikeWord rows never show the subtitle, and the icon stays hidden from the first step.
      titleView.setText(((DislikeWord) data).word_str);
      ViewUtils.setVisibility(subTitleView, View.GONE);
    }


  }

  @Override
  public void bindClickListener() {
    // This listener is not debounced, so fast double taps toggle twice. Only a new selection
    // notifies the listener, through onItemExpose; clearing just restores the default colour.
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          item.setSelected(!item.getSelected());
          itemView.setSelected(item.getSelected());
          titleView.setSelected(item.getSelected());
          if (item.getSelected()) {
              titleView.setTextColor(context.getResources().getColor(R.color.c3));
              if (listener != null) {
                  listener.onItemExpose(item, getAdapterPosition());
              }
          } else {
              titleView.setTextColor(context.getResources().getColor(R.color.black_icon));
          }
      }
    });
  }
}
