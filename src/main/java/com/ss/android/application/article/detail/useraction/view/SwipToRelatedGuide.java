/*
 * Layout that inflates the swipe-to-related tip layout into itself when constructed and keeps
 * references to it and its tip text view.
 */
package com.ss.android.application.article.detail.useraction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.article.mynews.br.R;

public class SwipToRelatedGuide extends RelativeLayout {

    private View tipLayout;
    private TextView tipTextView;

    public SwipToRelatedGuide(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initView();
    }

    private void initView() {
        // With this as the root, inflate attaches the layout and returns this view, so tipLayout
        // is the guide itself and the lookup below searches its inflated children.
        this.tipLayout = inflate(getContext(), R.layout.swip_to_related_tip_layout, this);
        this.tipTextView = ((TextView) this.tipLayout.findViewById(R.id.swipe_to_next_tip));
    }
}
