/*
 * Maps numeric style levels to play, GIF, download and pause drawables and sets them on an
 * ImageView; the named helpers and the two boolean switches all pass through applyStyleLevel,
 * which skips the update when the view already shows that resource.
 */
package com.ss.android.application.app.videoicon;

import android.widget.ImageView;

import com.bytedance.i18n.business.video.facade.service.image.ImageStyler;
import com.ss.android.article.mynews.br.R;

public class VideoIconBinder implements ImageStyler {

  @Override
  public int resolveStyleRes(int styleLevel) {
    // Levels 1 to 7 each pick one drawable; any other value, such as 0 or 8, falls back to the
    // play mipmap.
    int emptyResId;
    switch (styleLevel) {
      case 1:
        emptyResId = R.drawable.vector_ic_video_play;
        break;
      case 2:
        emptyResId = R.drawable.ic_gif_gif_venus;
        break;
      case 3:
        emptyResId = R.drawable.ic_video_download_venus;
        break;
      case 4:
        emptyResId = R.drawable.vector_ic_video_pause;
        break;
      case 5:
        emptyResId = R.drawable.ic_video_download_complete_venus;
        break;
      case 6:
        emptyResId = R.drawable.vector_ic_video_play_small;
        break;
      case 7:
        emptyResId = R.drawable.ic_gif_gif_small_venus;
        break;
      default:
        emptyResId = R.mipmap.ic_play;
        break;
    }
    return emptyResId;
  }

  @Override
  public void applyStyleLevel(ImageView view, int styleLevel) {
    if (view == null) {
      return;
    }
    int iconRes = resolveStyleRes(styleLevel);
    // the last applied resource is cached in the tag to skip redundant updates
    Integer cacheIconRes = (Integer)view.getTag(R.id.feed_center_icon);
    if (cacheIconRes != null && cacheIconRes == iconRes) {
      return;
    }
    view.setTag(R.id.feed_center_icon, iconRes);
    view.setImageResource(iconRes);
  }

  @Override
  public void applyDefaultStyle(ImageView view) {
    applyStyleLevel(view, 1);
  }

  @Override
  public void clearStyle(ImageView view) {
    applyStyleLevel(view, 2);
  }

  public void showDownload(ImageView view) {
    applyStyleLevel(view, 3);
  }

  public void showPause(ImageView view) {
    applyStyleLevel(view, 4);
  }

  @Override
  public void removeStyle(ImageView view) {
    applyStyleLevel(view, 5);
  }

  @Override
  public void applyStyleEnabled(ImageView view, boolean enabled) {
    // For example, false goes through showPause to level 4, the pause drawable.
    if (enabled) {
      applyDefaultStyle(view);
    } else {
      showPause(view);
    }
  }

  @Override
  public void resetStyle(ImageView view, boolean cacheValid) {
    // true gives level 5, the download-complete icon; false gives level 3, the download icon.
    if (cacheValid) {
      removeStyle(view);
    } else {
      showDownload(view);
    }
  }

}
