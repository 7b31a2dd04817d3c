/*
 * Static view helpers in which most names are aliases that forward to one working method per
 * group: setVisibility, dpToPx, setLayoutSize, setMargins, setClickListener, showToast and
 * createDialogBuilder. A change to one of those methods therefore reaches all of its aliases.
 * Conversions and screen sizes read the context's display metrics, and the system's metrics when
 * the context is null. Sizes, margins and padding accept LAYOUT_PARAMS_KEEP_OLD for each side to
 * leave that value as it is. The class is open, and other helper classes extend it to offer the
 * same methods under other names.
 */
package com.ss.android.uilib.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import java.lang.reflect.Field;

/**
 * View helpers: visibility, sizes and margins, dp/px conversion, screen metrics, toasts and
 * dialog builders. Every method takes a null view or context quietly.
 */
public class ViewUtils {

  /** Passed as a width, height, margin or padding: keeps the view's current value. */
  public static final int LAYOUT_PARAMS_KEEP_OLD = -3;

  // ---- visibility

  public static void setVisibility(View view, int visibility) {
    // When the visibility already matches, the method returns early, so a no-op never reaches
    // View.setVisibility.
    if (view == null || view.getVisibility() == visibility) {
      return;
    }
    view.setVisibility(visibility);
  }

  /**
   * This method and the five after it forward to setVisibility without change.
   */
  public static void updateVisibility(View view, int visibility) {
    setVisibility(view, visibility);
  }

  public static void setViewVisibility(View view, int visibility) {
    setVisibility(view, visibility);
  }

  public static void changeVisibility(View view, int visibility) {
    setVisibility(view, visibility);
  }

  public static void applyVisibility(View view, int visibility) {
    setVisibility(view, visibility);
  }

  public static void setVisibilityState(View view, int visibility) {
    setVisibility(view, visibility);
  }

  public static void showWithVisibility(View view, int visibility) {
    setVisibility(view, visibility);
  }

  /**
   * False maps to GONE, so the view also gives up its layout space. Call setVisibility with
   * INVISIBLE to keep the space.
   */
  public static void setVisible(View view, boolean visible) {
    setVisibility(view, visible ? View.VISIBLE : View.GONE);
  }

  /**
   * A null view counts as not visible, and INVISIBLE and GONE both give false.
   */
  public static boolean isVisible(View view) {
    return view != null && view.getVisibility() == View.VISIBLE;
  }

  /** Fades the view in or out before its visibility changes. */
  public static void setVisibilityAnimated(final View view, final int visibility) {
    if (view == null) {
      return;
    }
    // When the view is already at the target visibility, a VISIBLE target still animates alpha
    // back to 1. This finishes a fade-in or reverses a fade-out that was cut short. Hidden targets
    // do nothing here.
    if (view.getVisibility() == visibility) {
      if (visibility == View.VISIBLE) {
        view.animate().cancel();
        view.animate().alpha(1f).setDuration(200).start();
      }
      return;
    }
    // Cancelling first stops an earlier fade, whose end action runs only when it completes, so
    // that action cannot hide the view after this call.
    view.animate().cancel();
    if (visibility == View.VISIBLE) {
      // Starting from alpha 0 lets the fade-in show from fully transparent.
      view.setAlpha(0f);
      view.setVisibility(View.VISIBLE);
      view.animate().alpha(1f).setDuration(200).start();
    } else {
      view.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
        @Override
        public void run() {
          // The visibility changes only after the 200 ms fade has finished. Alpha is reset to 1 so
          // that a later plain setVisibility(VISIBLE) shows the view opaque.
          view.setVisibility(visibility);
          view.setAlpha(1f);
        }
      }).start();
    }
  }

  // ---- dp / px

  private static DisplayMetrics metrics(Context context) {
    // A null context falls back to the system resources, which carry no per-context configuration.
    return context != null ? context.getResources().getDisplayMetrics()
        : Resources.getSystem().getDisplayMetrics();
  }

  public static float dpToPx(Context context, float dp) {
    // For example, 16 dp at density 2.75 gives 44.0 px. The result is not rounded, so callers
    // truncate or round it themselves.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context));
  }

  public static float dpToPx(Context context, int dp) {
    return dpToPx(context, (float) dp);
  }

  public static float dpToPx(float dp) {
    return dpToPx(null, dp);
  }

  public static float dpToPx(int dp) {
    return dpToPx(null, (float) dp);
  }

  /**
   * The dp2px, dipToPx, dip2Px, dip2px, dipToPixels, dipToPxFloat, toPixelSize, dp and dip names
   * all forward to dpToPx. The overloads without a context use the system metrics.
   */
  public static float dp2px(Context context, float dp) {
    return dpToPx(context, dp);
  }

  public static float dp2px(Context context, int dp) {
    return dpToPx(context, (float) dp);
  }

  public static float dp2px(float dp) {
    return dpToPx(null, dp);
  }

  public static float dp2px(int dp) {
    return dpToPx(null, (float) dp);
  }

  public static float dipToPx(Context context, float dp) {
    return dpToPx(context, dp);
  }

  public static float dipToPx(Context context, int dp) {
    return dpToPx(context, (float) dp);
  }

  public static float dip2Px(Context context, float dp) {
    return dpToPx(context, dp);
  }

  public static float dip2Px(Context context, int dp) {
    return dpToPx(context, (float) dp);
  }

  public static float dip2px(Context context, float dp) {
    return dpToPx(context, dp);
  }

  public static float dip2px(Context context, int dp) {
    return dpToPx(context, (float) dp);
  }

  public static float dipToPixels(Context context, float dp) {
    return dpToPx(context, dp);
  }

  public static float dipToPxFloat(Context context, float dp) {
    return dpToPx(context, dp);
  }

  public static float toPixelSize(Context context, float dp) {
    return dpToPx(context, dp);
  }

  public static float dp(float dp) {
    return dpToPx(null, dp);
  }

  public static float dip(float dp) {
    return dpToPx(null, dp);
  }

  public static float dip(int dp) {
    return dpToPx(null, (float) dp);
  }

  public static float spToPx(Context context, float sp) {
    // Sp also applies the user's font scale: at density 2.0 and font scale 1.3, 10 sp gives 26 px.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context));
  }

  public static int px2dp(Context context, int px) {
    // Rounds to the nearest dp: 45 px at density 2.0 is 22.5, which becomes 23.
    return Math.round(px / metrics(context).density);
  }

  public static int px2Dip(Context context, int px) {
    return px2dp(context, px);
  }

  public static int px2dip(Context context, int px) {
    return px2dp(context, px);
  }

  public static float getScale(Context context) {
    return metrics(context).density;
  }

  public static float getScaleFactor(Context context) {
    return getScale(context);
  }

  // ---- screen

  public static int getScreenWidth(Context context) {
    // The width follows the current orientation, because the metrics do.
    return metrics(context).widthPixels;
  }

  public static int getDisplayWidth(Context context) {
    return getScreenWidth(context);
  }

  public static int getScreenHeight(Context context) {
    return metrics(context).heightPixels;
  }

  public static int getStatusBarHeight(Context context) {
    return systemDimen(context, "status_bar_height");
  }

  public static int getNavigationBarHeight(Context context) {
    return systemDimen(context, "navigation_bar_height");
  }

  private static int systemDimen(Context context, String name) {
    Resources resources = context != null ? context.getResources() : Resources.getSystem();
    // The dimension is looked up by name in the platform's "android" package. A name the platform
    // lacks gives id 0, and the method then returns 0 instead of throwing.
    int id = resources.getIdentifier(name, "dimen", "android");
    return id > 0 ? resources.getDimensionPixelSize(id) : 0;
  }

  public static boolean isLandscape(Context context) {
    // A null context reports false.
    return context != null && context.getResources().getConfiguration().orientation
        == Configuration.ORIENTATION_LANDSCAPE;
  }

  public static boolean isRtl(View view) {
    return view != null && ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
  }

  public static int getOrientation(Activity activity) {
    // A null activity reports SCREEN_ORIENTATION_UNSPECIFIED.
    return activity == null ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        : activity.getRequestedOrientation();
  }

  public static void setOrientation(Activity activity, int orientation) {
    // The request is skipped when the orientation already matches, so setRequestedOrientation is
    // only called for a real change.
    if (activity != null && activity.getRequestedOrientation() != orientation) {
      activity.setRequestedOrientation(orientation);
    }
  }

  public static void setRequestedOrientation(Activity activity, int orientation) {
    setOrientation(activity, orientation);
  }

  /** Whether the activity's theme makes its window translucent or floating. */
  public static boolean isTranslucentOrFloating(Activity activity) {
    // The activity is used directly here, so it must not be null. The two theme attributes are
    // read at indexes 0 and 1, in the order of this array.
    TypedArray a = activity.obtainStyledAttributes(new int[] {
        android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
    try {
      return a.getBoolean(0, false) || a.getBoolean(1, false);
    } finally {
      // Recycling in finally returns the TypedArray even when a read throws.
      a.recycle();
    }
  }

  /**
   * Android 8.0 throws when a translucent or floating activity asks for a fixed orientation: the
   * activity's own record is set back to unspecified.
   */
  public static void fixOrientation(Activity activity) {
    try {
      // The Activity's private mActivityInfo field is read by reflection. When the field is
      // missing or cannot be accessed, the catch leaves the orientation as declared.
      Field field = Activity.class.getDeclaredField("mActivityInfo");
      field.setAccessible(true);
      ActivityInfo info = (ActivityInfo) field.get(activity);
      if (info != null) {
        // Only this activity instance's ActivityInfo object is changed.
        info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
      }
    } catch (Exception ignored) {
      // the record stays as it is
    }
  }

  /**
   * View.generateViewId hands out ids that do not clash with resource ids. generateId below does
   * the same.
   */
  public static int generateViewId() {
    return View.generateViewId();
  }

  public static int generateId() {
    return View.generateViewId();
  }

  // ---- sizes, margins, padding

  public static void setLayoutSize(View view, int width, int height) {
    if (view == null) {
      return;
    }
    // When the view has no layout params yet, plain LayoutParams are created, with WRAP_CONTENT
    // for any side passed as KEEP_OLD.
    ViewGroup.LayoutParams params = view.getLayoutParams();
    if (params == null) {
      params = new ViewGroup.LayoutParams(
          width == LAYOUT_PARAMS_KEEP_OLD ? ViewGroup.LayoutParams.WRAP_CONTENT : width,
          height == LAYOUT_PARAMS_KEEP_OLD ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
    } else {
      // For example, (100, LAYOUT_PARAMS_KEEP_OLD) sets the width to 100 px and keeps the old
      // height, even MATCH_PARENT. KEEP_OLD is -3, so it never clashes with MATCH_PARENT (-1) or
      // WRAP_CONTENT (-2).
      if (width != LAYOUT_PARAMS_KEEP_OLD) {
        params.width = width;
      }
      if (height != LAYOUT_PARAMS_KEEP_OLD) {
        params.height = height;
      }
    }
    // setLayoutParams is called even when the params were changed in place, so that the view
    // requests a new layout.
    view.setLayoutParams(params);
  }

  public static void setSize(View view, int width, int height) {
    setLayoutSize(view, width, height);
  }

  public static void setViewSize(View view, int width, int height) {
    setLayoutSize(view, width, height);
  }

  public static void updateLayoutSize(View view, int width, int height) {
    setLayoutSize(view, width, height);
  }

  public static void updateWidthAndHeight(View view, int width, int height) {
    setLayoutSize(view, width, height);
  }

  public static void updateLayout(View view, int width, int height) {
    setLayoutSize(view, width, height);
  }

  public static void setMargins(View view, int left, int top, int right, int bottom) {
    // Views whose layout params are missing or carry no margins are left unchanged.
    if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
      return;
    }
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    params.setMargins(
        left == LAYOUT_PARAMS_KEEP_OLD ? params.leftMargin : left,
        top == LAYOUT_PARAMS_KEEP_OLD ? params.topMargin : top,
        right == LAYOUT_PARAMS_KEEP_OLD ? params.rightMargin : right,
        bottom == LAYOUT_PARAMS_KEEP_OLD ? params.bottomMargin : bottom);
    view.setLayoutParams(params);
  }

  public static void setMargin(View view, int left, int top, int right, int bottom) {
    setMargins(view, left, top, right, bottom);
  }

  public static void setPadding(View view, int left, int top, int right, int bottom) {
    if (view == null) {
      return;
    }
    // Padding is in pixels. Each side given as KEEP_OLD keeps its current padding.
    view.setPadding(
        left == LAYOUT_PARAMS_KEEP_OLD ? view.getPaddingLeft() : left,
        top == LAYOUT_PARAMS_KEEP_OLD ? view.getPaddingTop() : top,
        right == LAYOUT_PARAMS_KEEP_OLD ? view.getPaddingRight() : right,
        bottom == LAYOUT_PARAMS_KEEP_OLD ? view.getPaddingBottom() : bottom);
  }

  /** Grows the area that takes the view's touches by the given pixels, through its parent. */
  public static void expandTouchArea(final View view, final int left, final int top,
      final int right, final int bottom) {
    if (view == null || !(view.getParent() instanceof View)) {
      return;
    }
    final View parent = (View) view.getParent();
    // The work is posted to the parent so the hit rect is read after layout, when the view has its
    // position. A parent holds one TouchDelegate, so expanding a sibling later replaces this one.
    parent.post(new Runnable() {
      @Override
      public void run() {
        Rect rect = new Rect();
        view.getHitRect(rect);
        // For example, a hit rect of (100,100)-(120,120) grown by 10 px on each side becomes
        // (90,90)-(130,130).
        rect.left -= left;
        rect.top -= top;
        rect.right += right;
        rect.bottom += bottom;
        parent.setTouchDelegate(new TouchDelegate(rect, view));
      }
    });
  }

  public static void expandClickArea(View view, int left, int top, int right, int bottom) {
    expandTouchArea(view, left, top, right, bottom);
  }

  // ---- text, background, clicks

  public static void setText(TextView textView, CharSequence text) {
    // TextUtils.equals compares characters only, so a text with the same characters but different
    // spans is skipped as well.
    if (textView == null || TextUtils.equals(textView.getText(), text)) {
      return;
    }
    textView.setText(text);
  }

  public static void setTextAppearance(Context context, TextView textView, int style) {
    if (textView != null) {
      textView.setTextAppearance(context, style);
    }
  }

  public static void setTextStyle(Context context, TextView textView, int style) {
    setTextAppearance(context, textView, style);
  }

  /** Shows the text with the characters from start (inclusive) to end (exclusive) in a colour. */
  public static void highlight(TextView textView, String text, int start, int end, int color) {
    if (textView == null) {
      return;
    }
    // A range that does not fit falls back to plain text. For "Hello", the range 1 to 3 colours
    // "el", while end 6 or start equal to end shows plain "Hello".
    if (TextUtils.isEmpty(text) || start < 0 || end > text.length() || start >= end) {
      textView.setText(text);
      return;
    }
    SpannableString span = new SpannableString(text);
    span.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    textView.setText(span);
  }

  public static void setHighlightText(TextView textView, String text, int start, int end,
      int color) {
    highlight(textView, text, start, end, color);
  }

  public static void setBackgroundRes(View view, int resId) {
    if (view != null) {
      view.setBackgroundResource(resId);
    }
  }

  public static void setBackgroundColorRes(View view, int colorRes) {
    if (view != null) {
      view.setBackgroundColor(ContextCompat.getColor(view.getContext(), colorRes));
    }
  }

  public static void setBackgroundColorRes(View view, Resources resources, int colorRes) {
    if (view != null && resources != null) {
      // The colour is read through the given Resources rather than through the view's context.
      view.setBackgroundColor(resources.getColor(colorRes));
    }
  }

  public static void setClickListener(View view, View.OnClickListener listener) {
    if (view != null) {
      view.setOnClickListener(listener);
    }
  }

  public static void setOnClickListener(View view, View.OnClickListener listener) {
    setClickListener(view, listener);
  }

  // ---- toasts and dialogs

  public static void showToast(Context context, String text) {
    if (context != null && !TextUtils.isEmpty(text)) {
      // The application context is used rather than the caller's, and the toast is always
      // LENGTH_SHORT.
      Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
  }

  public static void showToast(Context context, int resId) {
    if (context != null) {
      // A string resource that is empty shows nothing, through the check in the String overload.
      showToast(context, context.getString(resId));
    }
  }

  public static void showToastRes(Context context, int resId) {
    showToast(context, resId);
  }

  public static AlertDialog.Builder createDialogBuilder(Context context) {
    return new AlertDialog.Builder(context);
  }

  public static AlertDialog.Builder createAlertDialogBuilder(Context context) {
    return createDialogBuilder(context);
  }

  public static AlertDialog.Builder createAlertBuilder(Context context) {
    return createDialogBuilder(context);
  }

  public static ProgressDialog createProgressDialog(Context context) {
    ProgressDialog dialog = new ProgressDialog(context);
    // The dialog is not cancelable, so neither the back key nor an outside touch dismisses it; the
    // caller must dismiss it.
    dialog.setCancelable(false);
    return dialog;
  }
}
