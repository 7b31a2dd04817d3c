// Stand-in for the common utility UIUtils under its obfuscated name l (not served by any
// registry): a(view, visibility), a(context) screen width, a(context, icon, text) toast, b(view)
// clears the animation.
package com.bytedance.common.utility;

import android.content.Context;
import android.view.View;

public final class l {
    public static void a(View view, int visibility) {
        UIUtils.setViewVisibility(view, visibility);
    }

    public static int a(Context context) {
        return UIUtils.getScreenWidth(context);
    }

    public static void a(Context context, int iconId, int textId) {
        UIUtils.displayToastWithIcon(context, iconId, textId);
    }

    public static void b(View view) {
        UIUtils.clearAnimation(view);
    }
}
