/*
 * Sets a share action's icon and background on an ImageView, but only for action type 8. When the
 * item has a platform package name, it shows that installed app's icon from
 * SystemShareHandler.getAppIcon. Otherwise it shows the item's own icon resource with padding.
 * Other action types leave the view unchanged.
 */
package com.ss.android.application.article.share;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ss.android.article.mynews.br.R;
import com.ss.android.detailaction.DetailActionItem2;
import com.ss.android.share.PlatformShareInfo;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * A helper to manage share icons in one place:
 *   for system share, shows the icon of the app that was chosen before.
 */
public class ShareIconHelper {

    /**
     * bind app's share icons
     */
    public static void bindIcon(ImageView icon, DetailActionItem2 shareItem, int iconSizeInDp) {
        if (icon.getContext() == null || shareItem == null) {
            return;
        }

        // Style 0 selects the item's own background resource.
        bindIconWithStyle(icon, shareItem, iconSizeInDp, 0);
    }

    public static void bindIconWithStyle(ImageView icon, DetailActionItem2 shareItem,
                                         int iconSizeInDp, int style) {
        if (icon == null || icon.getContext() == null || shareItem == null) {
            return;
        }
        // The dip2Px value of iconSizeInDp becomes padding on all four sides. It is applied only
        // in the fallback branch and does not set the icon size.
        int padding = (int) ViewUtils.dip2Px(icon.getContext(), iconSizeInDp);

        //处理系统分享设置 icon
        if (shareItem.getActionType() == 8) {
            PlatformShareInfo info = shareItem.getPlatformInfo();
            if (info != null && !TextUtils.isEmpty(info.getPackageName())) {
                // getAppIcon returns null for a package that is not installed, which clears the
                // image. No padding is set on this branch.
                Drawable drawable = SystemShareHandler.getAppIcon(info.getPackageName());
                icon.setImageDrawable(drawable);
            } else {
                icon.setImageResource(shareItem.getIconRes());
                icon.setPadding(padding, padding, padding, padding);
            }

            // set background
            if (style == 0 ) {
                // Any non-zero style falls to the shared round background instead.
                icon.setBackgroundResource(shareItem.getBackgroundRes());
            } else {
                icon.setBackgroundResource(R.drawable.detail_action_item_bg_round);
            }
        }
    }

}
