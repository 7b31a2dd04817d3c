package com.ss.android.application.article.dislike.viewholder;

import com.ss.android.article.mynews.br.R;

/**
 * Icon of a dislike option by its type (the types of DislikeController's options: 1 hide the
 * source, 2 low quality, 3 repetitive, 0 report). Returns -1 for a type without an icon.
 */
public class DislikeIconMapper {

    public static int getIconRes(int type) {
        switch (type) {
            case 0:
                return R.drawable.dislike_icon_report;
            case 1:
                return R.drawable.dislike_icon_hide_source;
            case 2:
                return R.drawable.dislike_icon_low_quality;
            case 3:
                return R.drawable.dislike_icon_repetitive;
            default:
                return -1;
        }
    }
}
