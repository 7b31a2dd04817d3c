package com.ss.android.application.app.mytab.holder;

import android.view.View;

/**
 * Holder of the divider and blank rows of the "me" tab list; they show no data.
 */
public class DividerViewHolder extends MeViewHolder {
    public DividerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind() {
    }
}
