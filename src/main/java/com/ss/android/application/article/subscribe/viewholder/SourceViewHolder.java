/*
 * Holds the views of one source row: icon, title, description, follower count, follow button,
 * divider, loading spinner, hashtag logo and badge. All of them are looked up once in the
 * constructor. The spinner's colour and thickness are also fixed there, so an adapter only binds
 * data. The layout must contain every id, because the spinner is configured right after lookup.
 */
package com.ss.android.application.article.subscribe.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.base.ShiningView;

public class SourceViewHolder extends RecyclerView.ViewHolder {
  public ShiningView shiningView;
  public SSImageView iconView;
  public TextView titleView;
  public TextView followerCountView;
  public  CircularProgressView loadingView;
  public TextView descView;
  public SSTextView followButton;
  public View dividerView;
  public SSImageView hashtagLogoView;

  public boolean selected = false;

  public SourceViewHolder(Context context, View view) {
    super(view);
    iconView = view.findViewById(R.id.icon);
    titleView = view.findViewById(R.id.title_txt);
    descView = view.findViewById(R.id.desc_txt);
    followerCountView = view.findViewById(R.id.follower_num_txt);
    followButton = view.findViewById(R.id.follow_btn);
    shiningView = view.findViewById(R.id.shining_view);
    dividerView = view.findViewById(R.id.divider);
    loadingView = view.findViewById(R.id.loading_progress_view);
    // Opaque white in ARGB.
    loadingView.setColor(0xFFFFFFFF);
    loadingView.setThickness(4);
    hashtagLogoView = view.findViewById(R.id.hashtag_logo);
  }
}
