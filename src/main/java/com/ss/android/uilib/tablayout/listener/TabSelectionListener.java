package com.ss.android.uilib.tablayout.listener;

/**
 * Tab控件回调函数。
 * <ul>
 *     <li>{@link #onTabSelected(int)}</li>
 *     <li>{@link #onTabReselected(int)}</li>
 * </ul>
 */
public interface TabSelectionListener {

  /**
   * 选中监听。
   * @param position 选中Tab位置
   */
  void onTabSelected(int position);

  /**
   * 重新选中
   * @param position 选中Tab位置
   */
  void onTabReselected(int position);
}
