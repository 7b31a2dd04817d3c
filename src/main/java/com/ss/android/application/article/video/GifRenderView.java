package com.ss.android.application.article.video;

import android.content.Context;

import com.ss.android.uilib.utils.ViewUtils;

/**
 * The native player's view for GIF videos; GifVideoManager shows the still picture under it again
 * when the GIF is released.
 */
public class GifRenderView extends NativeRenderView {
    public GifRenderView(Context context) {
        super(context);
    }

    public void setBackgroundImageVisibility(int visibility) {
        ViewUtils.setVisibility(bgImage, visibility);
    }
}
