/*
 * Pairs an item view with the view type it was built for.
 */
package com.bytedance.mediachooser.adapter;

import android.view.View;

public class ViewHolder {
    public final View itemView;

    int viewType;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
