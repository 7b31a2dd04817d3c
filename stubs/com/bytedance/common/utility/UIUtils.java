// Stand-in for the common utility library's UIUtils (not served by any registry):
// view and toast helpers done with the Android API.
package com.bytedance.common.utility;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class UIUtils {

    public static void setViewVisibility(View view, int visibility) {
        if (view == null || view.getVisibility() == visibility) {
            return;
        }
        if (visibility == View.VISIBLE || visibility == View.INVISIBLE || visibility == View.GONE) {
            view.setVisibility(visibility);
        }
    }

    public static boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void clearAnimation(View view) {
        if (view != null) {
            view.clearAnimation();
        }
    }

    public static void setText(TextView textView, CharSequence text) {
        if (textView == null || TextUtils.equals(textView.getText(), text)) {
            return;
        }
        textView.setText(text);
    }

    public static float dip2Px(Context context, float dp) {
        if (context == null) {
            return dp;
        }
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static void displayToast(Context context, int resId) {
        if (context != null) {
            displayToast(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void displayToast(Context context, String text) {
        displayToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void displayToast(Context context, String text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(Context context, String text, int duration) {
        displayToast(context, text, duration);
    }

    /** A toast with an icon (the drawable with that id) above its text. */
    public static void displayToastWithIcon(Context context, int iconId, int textId) {
        if (context != null) {
            displayToastWithIcon(context, iconId, context.getString(textId));
        }
    }

    public static void displayToastWithIcon(Context context, int iconId, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        TextView view = new TextView(context.getApplicationContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** A width or height of this value leaves that side of the layout as it is. */
    public static final int LAYOUT_PARAMS_KEEP_OLD = -3;

    public static void updateLayout(View view, int width, int height) {
        if (view == null) {
            return;
        }
        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        if (width != LAYOUT_PARAMS_KEEP_OLD) {
            params.width = width;
        }
        if (height != LAYOUT_PARAMS_KEEP_OLD) {
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
