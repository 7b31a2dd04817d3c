// Stand-in for the common utility library's ToastUtils (not served by any registry).
package com.bytedance.common.utility;

import android.content.Context;

public class ToastUtils {
    public static void showToast(Context context, String text, int duration) {
        UIUtils.displayToast(context, text, duration);
    }
}
