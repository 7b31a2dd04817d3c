/*
 * Row holder for the banner layout; it looks up the banner image view and exposes it for callers
 * to fill.
 */
package com.ss.android.application.app.mytab.holder;

import android.view.View;

import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.base.SSImageView;

public class BannerViewHolder extends MeViewHolder {
    public SSImageView banner;

    public BannerViewHolder(View itemView) {
        super(itemView);
        banner = (SSImageView) itemView.findViewById(R.id.banner);
    }

    @Override
    public void bind() {
    }
}
