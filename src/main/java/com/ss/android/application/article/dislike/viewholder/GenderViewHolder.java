/*
 * Shows an alert option row with its value text, an image icon and an arrow, and toggles that
 * option's selection on click. bind() draws the state from the data it is given. The debounced
 * click handler flips the option stored via setItem() and reports selecting and clearing through
 * different listener callbacks.
 */
package com.ss.android.application.article.dislike.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.app.alert.AlertOption;
import com.ss.android.application.article.dislike.ui.ItemActionListener;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.model.BaseDislikeOption;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;

public class GenderViewHolder extends BaseFeedbackViewHolder<BaseDislikeOption> {

  TextView titleInfoView;
  private SSImageView textIcon;
  private SSImageView arrowIcon;

  public GenderViewHolder(View itemView, Context context, ItemActionListener listener) {
    super(itemView);
    this.context = context;
    this.listener = listener;
    titleInfoView = (TextView) itemView.findViewById(R.id.dislike_title_info);
    textIcon = (SSImageView) itemView.findViewById(R.id.text_icon);
    arrowIcon = (SSImageView) itemView.findViewById(R.id.arrow_icon);
  }

  @Override
  public void bind(BaseDislikeOption data) {
      // Selection and text colour are applied before the type check, so the state follows the
      // option even when it is not an AlertOption.
      itemView.setSelected(data.getSelected());
      if (data.getSelected()) {
          titleInfoView.setTextColor(context.getResources().getColor(R.color.c3));
      } else {
          titleInfoView.setTextColor(context.getResources().getColor(R.color.black_icon));
      }

    if (data instanceof AlertOption) {
      AlertOption alertOption = ((AlertOption) data);
      titleInfoView.setText(alertOption.value);
      ViewUtils.setVisibility(textIcon, View.VISIBLE);
      ViewUtils.setVisibility(arrowIcon, View.VISIBLE);

      // Without an image URL the drawable is cleared, so a recycled row does not keep the previous
      // option's picture. Otherwise the loader shows headportrait_loading until the image arrives.
      if (!TextUtils.isEmpty(alertOption.imageUrl)) {
        textIcon.imageLoader().placeholder(Integer.valueOf(R.drawable.headportrait_loading)).load(alertOption.imageUrl);
      } else {
        textIcon.setImageDrawable(null);
      }

    } else {
      // Data that is not an AlertOption only clears the text; the icon and arrow keep whatever
      // visibility they had.
      titleInfoView.setText("");
    }

  }

  @Override
  public void bindClickListener() {
    itemView.setOnClickListener(new DebouncedClickListener(400L) {
      @Override
      public void onDebouncedClick(View v) {
          item.setSelected(!item.getSelected());
          itemView.setSelected(item.getSelected());
          if (item.getSelected()) {
              titleInfoView.setTextColor(context.getResources().getColor(R.color.c3));
              if (listener != null) {
                  // Uses the same callback pair as PureTextViewHolder: onItemExpose on select, and
                  // onItemChildExpose with 0 on clear.
                  listener.onItemExpose(item, getAdapterPosition());
              }
          } else {
              titleInfoView.setTextColor(context.getResources().getColor(R.color.black_icon));
              if (listener != null) {
                  listener.onItemChildExpose(item,getAdapterPosition(), 0);
              }
          }
      }
    });
  }

}
