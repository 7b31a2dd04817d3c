/*
 * Adjusts an Activity's status bar, and in one case its navigation bar, through window flags and
 * system UI visibility flags. Each method writes the whole visibility mask in one
 * setSystemUiVisibility call instead of merging with it, so whichever helper runs last decides
 * every flag. The color setters act only on API 23 and later. setFullScreen, setStatusBarColor2
 * and setStatusBarLightMode also set the top padding of the content view's first child to 0. All
 * methods except getStatusBarHeight discard any Throwable thrown inside their try block.
 */
package com.ss.android.uilib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ss.android.article.mynews.br.R;

/**
 * <p>
 * 状态栏设置工具类
 * </p>
 * <ul>
 *   <li>{@link #getStatusBarHeight(Context)}获取状态栏高度</li>
 *   <li>{@link #setFullScreen(Activity, boolean)}全屏模式</li>
 *   <li>{@link #setStatusBarColor2(Activity, boolean, int)}设置状态栏颜色</li>
 *   <li>{@link #setStatusBarWhite(Activity, boolean)}状态栏白色</li>
 *   <li>{@link #setStatusBarColorOnly(Activity, int)}只设置状态栏颜色</li>
 *   <li>{@link #setStatusBarTransparent(Activity)}状态栏透明</li>
 *   <li>{@link #setStatusBarFullScreenLayout(Activity)}布局在状态栏区域最上部</li>
 *   <li>{@link #setStatusBarLightMode(Activity, boolean)}改变状态栏模式</li>
 * </ul>
 */
public class StatusBarUtils {

  /**
   * 获取状态栏高度
   * @return 状态栏高度
   */
  public static int getStatusBarHeight(final Context context){
    // Reads the platform's own status_bar_height dimension from the "android" package and returns
    // it as whole pixels.
    Resources resources = context.getResources();
    int resourceId = resources.getIdentifier("status_bar_height",
        "dimen", "android");
    return resources.getDimensionPixelSize(resourceId);
  }

  /**
   * 设置全屏
   * @param isFull true 时显示状态栏，false 时全屏
   */
  public static void setFullScreen(Activity activity, boolean isFull){
    if (null == activity){
      return;
    }

    try{
      Window window = activity.getWindow();
      // With FLAG_FULLSCREEN cleared the status bar shows; setting the flag hides the bar for the
      // whole window.
      if (isFull) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      } else {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }

      // The layout and fullscreen SYSTEM_UI flags used below exist from API 16; older devices get
      // only the window flag.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        View decorView = window.getDecorView();
        int uiOptions;
        if (isFull){
          // Using LAYOUT_STABLE alone also removes any hide flags that an earlier call left in the
          // mask.
          uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
          uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        // Only the top padding becomes 0; left, right and bottom padding are kept. getChildAt(0)
        // is null when the content view has no child, and the check below covers that case.
        ViewGroup viewGroup = (ViewGroup)((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (null != viewGroup){
          viewGroup.setPadding(viewGroup.getPaddingLeft(), 0,
              viewGroup.getPaddingRight(), viewGroup.getPaddingBottom());
        }
        decorView.setSystemUiVisibility(uiOptions);
      }
    } catch (Throwable e){

    }
  }

  /**
   * 设置状态栏颜色
   * 6.0及以上设置颜色
   * @param isLightMode true 时布局延伸到状态栏区域；状态栏文字均为深色
   * @param color 状态栏颜色
   */
  public static void setStatusBarColor2(Activity activity, boolean isLightMode, int color) {
    try{
      // Below API 23 the method returns before touching the window, so nothing changes.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        return;
      }
      Window window = activity.getWindow();
      //全屏时先清除全屏标志
      boolean isFullScreen = (window.getAttributes() != null && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN);
      if (isFullScreen) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }

      //清除半透明状态栏标志，由系统绘制状态栏背景
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      // setStatusBarColor only takes effect while the window draws its own system bar backgrounds,
      // which is why this flag is added before the color is set.
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(color);

      View decorView = window.getDecorView();
      //状态栏文字为深色
      int vis = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

      // isLightMode only adds LAYOUT_FULLSCREEN; dark status bar icons are requested either way.
      if (isLightMode) {
        //布局延伸到状态栏区域
        vis = vis | (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      }

      ViewGroup viewGroup = (ViewGroup)((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
      if (null != viewGroup){
        viewGroup.setPadding(viewGroup.getPaddingLeft(), 0,
            viewGroup.getPaddingRight(), viewGroup.getPaddingBottom());
      }
      decorView.setSystemUiVisibility(vis);
    }catch (Throwable e){
    }
  }

  /**
   * 设置状态栏为白色
   */
  public static void setStatusBarWhite(Activity activity, boolean isLightMode){
    // ContextCompat resolves the color resource on every API level, but the API 23 check in
    // setStatusBarColor2 still applies.
    setStatusBarColor2(activity, isLightMode,
        androidx.core.content.ContextCompat.getColor(activity, R.color.white));
  }

  /**
   * 仅设置状态栏颜色，不做其他特殊处理
   */
  public static void setStatusBarColorOnly(Activity activity, int color) {
    try {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        return;
      }
      Window window = activity.getWindow();
      //清除半透明状态栏标志，由系统绘制状态栏背景
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(color);

      View decorView = window.getDecorView();
      // Unlike setStatusBarColor2, content always extends under the bar, LAYOUT_STABLE is not set,
      // FLAG_FULLSCREEN is left as it is and no padding is reset.
      int vis = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
      decorView.setSystemUiVisibility(vis);
    } catch (Throwable throwable) {

    }
  }

  /**
   * 状态栏透明
   */
  public static void setStatusBarTransparent(Activity activity) {
    try {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        return;
      }

      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      // With a transparent color and LAYOUT_FULLSCREEN, content is drawn beneath the bar, while
      // LIGHT_STATUS_BAR keeps the bar's icons dark.
      activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
          View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    } catch (Throwable throwable) {

    }
  }

  /**
   * 状态栏全屏布局
   */
  public static void setStatusBarFullScreenLayout(Activity activity) {
    try {
      // IMMERSIVE_STICKY exists from API 19. Together with FULLSCREEN it hides the bar, and a
      // swipe from the edge shows it only briefly.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        return;
      }
      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
          View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
          View.SYSTEM_UI_FLAG_FULLSCREEN);
    } catch (Throwable throwable) {

    }
  }

  /**
   * 切换系统栏显示：lightMode 为 true 时恢复显示，否则隐藏状态栏（4.4及以上同时隐藏导航栏）
   */
  public static void setStatusBarLightMode(Activity activity, boolean lightMode) {
    if (null == activity) {
      return;
    }
    Window window = activity.getWindow();
    if (null == window) {
      return;
    }
    // This lookup runs outside the try block, so an exception here, such as one caused by a
    // missing content view, reaches the caller.
    ViewGroup viewGroup = (ViewGroup)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
    if (null != viewGroup){
      viewGroup.setPadding(viewGroup.getPaddingLeft(), 0,
          viewGroup.getPaddingRight(), viewGroup.getPaddingBottom());
    }
    try {
      View decorView = window.getDecorView();
      if (lightMode) {
        // SYSTEM_UI_FLAG_VISIBLE clears every system UI flag, which shows both bars and drops any
        // layout flags set elsewhere.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        // Hides the navigation bar as well; IMMERSIVE_STICKY lets a swipe show both bars briefly
        // before they hide again.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
            View.SYSTEM_UI_FLAG_FULLSCREEN |
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        // Without immersive mode, the status bar is hidden and LOW_PROFILE dims the remaining
        // system bar icons.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN |
            View.SYSTEM_UI_FLAG_LOW_PROFILE);
      } else {
        // Below API 16 there is no flag that hides the status bar, so the bars are only dimmed.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
      }
    } catch (Throwable e) {
    }
  }
}
