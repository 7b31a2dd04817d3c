/*
 * Renders any feedback option as a single text row whose colour and selected state follow the
 * option, and toggles that option on click. bind() reads the selection from its argument, while
 * the click handler works on the item stored via setItem().
 */
package com.ss.android.application.article.dislike.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.article.dislike.ui.DislikeWord;
import com.ss.android.application.article.dislike.ui.ItemActionListener;
import com.ss.android.application.article.report.ReportItem;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.model.BaseDislikeOption;
import com.ss.android.framework.statistic.model.DislikeOptions;
import com.ss.android.uilib.DebouncedClickListener;

public class PureTextViewHolder extends BaseFeedbackViewHolder<BaseDislikeOption> {

  TextView titleInfoView;

  public PureTextViewHolder(View itemView, Context context, ItemActionListener listener) {
    super(itemView);
    this.context = context;
    this.listener = listener;
    titleInfoView = (TextView) itemView.findViewById(R.id.dislike_title_info);
  }

  @Override
  public void bind(BaseDislikeOption data) {
      itemView.setSelected(data.getSelected());
      if (data.getSelected()) {
          titleInfoView.setTextColor(context.getResources().getColor(R.color.c3));
      } else {
          titleInfoView.setTextColor(context.getResources().getColor(R.color.black_icon));
      }
    // The text source depends on the type, checked in this order: DislikeWord uses word_str,
    // ReportItem uses content, DislikeOption uses title. Anything else shows an empty string, so
    // recycled text is not kept.
    if (data instanceof DislikeWord) {
      titleInfoView.setText(((DislikeWord) data).word_str);
    } else if (data instanceof ReportItem) {
      titleInfoView.setText(((ReportItem) data).content);
    } else if (data instanceof DislikeOptions.DislikeOption) {
      titleInfoView.setText(((DislikeOptions.DislikeOption) data).title);
    } else {
      titleInfoView.setText("");
    }

  }

  @Override
  public void bindClickListener() {
    // Debounced at 400 like the check row. A toggle to selected calls onItemExpose and a toggle to
    // cleared calls onItemChildExpose with 0, so the listener can tell the two apart.
    itemView.setOnClickListener(new DebouncedClickListener(400L) {
      @Override
      public void onDebouncedClick(View v) {
          item.setSelected(!item.getSelected());
          itemView.setSelected(item.getSelected());
          if (item.getSelected()) {
              titleInfoView.setTextColor(context.getResources().getColor(R.color.c3));
              if (listener != null) {
                  listener.onItemExpose(item, getAdapterPosition());
              }
          } else {
              titleInfoView.setTextColor(context.getResources().getColor(R.color.black_icon));
              if (listener != null) {
                  listener.onItemChildExpose(item, getAdapterPosition(), 0);
              }
          }
      }
    });
  }

}
