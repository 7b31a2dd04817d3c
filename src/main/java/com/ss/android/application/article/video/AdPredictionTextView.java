/*
 * A text view set up as a fixed label. The constructor applies white 12sp text, a fixed background
 * color, the ad_prediction string and padding, so callers only add it to a layout.
 */
package com.ss.android.application.article.video;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;

public class AdPredictionTextView extends SSTextView {
    public AdPredictionTextView(Context context) {
        super(context);
        this.initView();
    }

    private void initView() {
        this.setTextColor(Color.parseColor("#FFFFFF"));
        this.setBackgroundColor(Color.parseColor("#7F000000"));
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        this.setText(this.getResources().getString(R.string.ad_prediction));
        // Padding is given in dp and converted to pixels for the screen density: 12 on the left
        // and right, 8 on the top and bottom.
        int horizontalPadding = (int)ViewUtils.dip2Px(this.getContext(), 12);
        int verticalPadding = (int)ViewUtils.dip2Px(this.getContext(), 8);
        this.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }
}
