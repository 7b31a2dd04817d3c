/*
 * Turns an unread count into badge text and sizes a MsgView to fit it. setMessageCount formats the
 * count and passes the string to setMessageText, which can also be called directly with any text.
 * The text length picks one of three shapes: a 4dp dot for empty text, an 18dp square for one
 * character, or an 18dp-high pill that wraps its content with 4dp side padding.
 */
package com.ss.android.uilib.tablayout.utils;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.uilib.tablayout.widget.MsgView;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * MsgView 工具类，用于设置Message的数目、显示状态等。
 */
public class MsgViewUtils {

  /**
   * 设置文字显示。
   * <ul>
   *   <li>{@code count <= 0}显示为空</li>
   *   <li>{@code count < 10 显示 1 - 9}</li>
   *   <li>{@code 10 <= count < 100 }<br/>注<br/>
   *     参数{@code plainTwoDigit == false}显示 10+ ~ 99+ <br/>
   *     参数{@code plainTwoDigit == true}显示 10-99
   *   </li>
   *   <li>{@code 100 <= count} 显示 99+</li>
   * </ul>
   */
  public static void setMessageCount(MsgView view, int count, boolean plainTwoDigit) {
    if (view == null) {
      return;
    }
    setMessageText(view, formatMessageCount(count, plainTwoDigit));
  }

  /**
   * Example: 0 or -3 give "", 7 gives "7", 42 gives "42+" (or "42" when plainTwoDigit is true),
   * and 150 gives "99+".
   */
  public static String formatMessageCount(int count, boolean plainTwoDigit) {
    String countText;
    if (count <= 0) {
      countText = "";
    }
    else if (count >= 0 && count < 10) {
      countText = String.valueOf(count);
    }
    else if (count >= 10 && count < 100) {
      if (plainTwoDigit) {
        countText = count + "";
      }
      else {
        countText = count + "+";
      }
    }
    else {
      countText = "99+";
    }
    return countText;
  }

  public static void setMessageText(MsgView view, String text) {
    if (view == null) {
      return;
    }
    // The view must already have layout params, because their height and width are changed in
    // place and then set back on the view.
    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    // The view is made visible in every case, so empty text shows a small dot instead of hiding
    // the badge.
    view.setVisibility(View.VISIBLE);
    if (TextUtils.isEmpty(text)) {
      view.setStrokeWidth(0);
      view.setText("");
      layoutParams.height = layoutParams.width = (int) ViewUtils.dpToPx(view.getContext(), 4);
      view.setLayoutParams(layoutParams);
    }
    else {
      layoutParams.height = (int) ViewUtils.dpToPx(view.getContext(), 18);
      // A single character such as "7" keeps the badge square, with width equal to the 18dp
      // height; "42+" is longer and takes the wrap-content branch.
      if (text.length() < 2) {
        layoutParams.width = layoutParams.height;
        view.setText(text);
      }
      else {
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int padding = (int) ViewUtils.dpToPx(view.getContext(), 4);
        view.setPadding(padding, 0, padding, 0);
        view.setPadding(padding, 0, padding, 0);
        view.setText(text);
      }
      view.setLayoutParams(layoutParams);
    }
  }
}
