package com.ss.android.application.article.dislike.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.article.dislike.ui.ItemActionListener;
import com.ss.android.article.mynews.br.R;

public class FeedbackViewHolderFactory {
    public static BaseFeedbackViewHolder createViewHolder(Context context, int type, ViewGroup parent, ItemActionListener listener) {
        switch (type) {
            case 10086:
            case 10087: {

                // Inflating with the parent but with attachToRoot false gives the row its layout
                // params while leaving the attaching to RecyclerView.
                View view = LayoutInflater.from(context).inflate(R.layout.buzz_ad_report_item, parent, false);
                return new ActionViewHolder(view, type, context, listener);
            }
        }
        switch (type) {
            case 1: {
                View view = LayoutInflater.from(context).inflate(R.layout.negative_feedback_item_check, parent, false);
                return new CheckItemViewHolder(view, context, listener);
            }
            case 2: {
                View view = LayoutInflater.from(context).inflate(R.layout.negative_feedback_item_clickable, parent, false);
                return new IconTitleViewHolder(view, context, listener);
            }

            case 3: {
                View view = LayoutInflater.from(context).inflate(R.layout.negative_feedback_item_text, parent, false);
                return new CopyrightViewHolder(view, context, listener);
            }

            case 4: {
                // Types 2 and 4 share the same layout but use different holders:
                // IconTitleViewHolder forwards clicks, while ClickableViewHolder toggles
                // selection.
                View view = LayoutInflater.from(context).inflate(R.layout.negative_feedback_item_clickable, parent, false);
                return new ClickableViewHolder(view, context, listener);
            }

            case 5: {
                View view = LayoutInflater.from(context).inflate(R.layout.negative_feedback_item_pure_text, parent, false);
                return new PureTextViewHolder(view, context, listener);
            }

            case 6: {
                View view = LayoutInflater.from(context).inflate(R.layout.gender_choose_layout, parent, false);
                return new GenderViewHolder(view, context, listener);
            }

        }
        // Reached for any type not matched above, with the same result as type 3.
        View view = LayoutInflater.from(context).inflate(R.layout.negative_feedback_item_text, parent, false);
        return new CopyrightViewHolder(view, context, listener);
    }
}
