/*
 * Renders a feedback option as a checkbox row. bind() draws the text and check state from the
 * option it is given. The click handler set by bindClickListener() flips that state on the option
 * stored via setItem() and redraws the same views. Selecting and clearing report to the listener
 * through different callbacks, so the listener sees each toggle.
 */
package com.ss.android.application.article.dislike.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ss.android.application.article.report.ReportItem;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.model.BaseDislikeOption;
import com.ss.android.framework.statistic.model.DislikeOptions;
import com.ss.android.application.article.dislike.ui.ItemActionListener;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.base.SSImageView;

public class CheckItemViewHolder extends BaseFeedbackViewHolder<BaseDislikeOption> {

    TextView textView;
    SSImageView checkIcon;

    public CheckItemViewHolder(View itemView, Context context, ItemActionListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        textView = (TextView) itemView.findViewById(R.id.text);
        checkIcon = (SSImageView) itemView.findViewById(R.id.check_icon);
    }

    @Override
    public void bind(BaseDislikeOption data) {
        // The row, the icon and the text colour all follow getSelected(), so a recycled holder
        // shows the new option's state rather than the previous one's.
        itemView.setSelected(data.getSelected());
        checkIcon.setSelected(data.getSelected());
        if (data.getSelected()) {
            checkIcon.setImageDrawable(VectorDrawableCompat.create(itemView.getResources(), R.drawable.vector_checkbox_on, null));
            textView.setTextColor(itemView.getContext().getResources().getColor(R.color.c3));
        } else {
            checkIcon.setImageDrawable(VectorDrawableCompat.create(itemView.getResources(), R.drawable.vector_checkbox_off, null));
            textView.setTextColor(itemView.getContext().getResources().getColor(R.color.black_icon));
        }
        // Only two option types carry text here: DislikeOption uses title and ReportItem uses
        // content. Any other type gets an empty string, so no stale text remains.
        if (data instanceof DislikeOptions.DislikeOption) {
            DislikeOptions.DislikeOption dislikeOption = (DislikeOptions.DislikeOption) data;
            textView.setText(dislikeOption.title);
        } else if (data instanceof ReportItem) {
            ReportItem reportItem = (ReportItem) data;
            textView.setText(reportItem.content);
        } else {
            textView.setText("");
        }

    }

    @Override
    public void bindClickListener() {
        // Clicks are debounced with an interval of 400, so repeated taps inside that interval do
        // not toggle twice.
        itemView.setOnClickListener(new DebouncedClickListener(400L) {
            @Override
            public void onDebouncedClick(View v) {
                // The option itself is changed, so the selection survives rebinding. The view
                // updates below repeat what bind() does instead of calling it.
                item.setSelected(!item.getSelected());
                itemView.setSelected(item.getSelected());
                checkIcon.setSelected(item.getSelected());
                if (item.getSelected()) {
                    textView.setTextColor(context.getResources().getColor(R.color.c3));
                    checkIcon.setImageDrawable(VectorDrawableCompat.create(itemView.getResources(), R.drawable.vector_checkbox_on, null));
                    if (listener != null) {
                        // The trailing 0 is passed unchanged. getAdapterPosition() can be
                        // RecyclerView.NO_POSITION (-1) if the row was removed before the click
                        // ran.
                        listener.onItemChildClick(item, getAdapterPosition(),0);
                    }
                } else {
                    checkIcon.setImageDrawable(VectorDrawableCompat.create(itemView.getResources(), R.drawable.vector_checkbox_off, null));
                    textView.setTextColor(context.getResources().getColor(R.color.black_icon));
                    if (listener != null) {
                        listener.onItemChildExpose(item, getAdapterPosition(), 0);
                    }
                }
            }
        });


    }
}
