package com.ss.android.application.article.video.view;

import com.ss.android.article.mynews.br.R;

/**
 * The clickable views of the ad video's end layer (BuzzVideoAdCompleteLayout): its action button
 * and the rest of the layer.
 */
public final class VideoAdViewIds {
    private VideoAdViewIds() {
    }

    /** The download / call-to-action button. */
    public static boolean isDownloadButton(int id) {
        return id == R.id.complete_layout_button;
    }

    /** The end layer's other areas: its whole area, its icon and its text. */
    public static boolean isOtherClickArea(int id) {
        return id == R.id.container || id == R.id.complete_layout_image
                || id == R.id.complete_layout_text || id == R.id.complete_layout_bg;
    }
}
