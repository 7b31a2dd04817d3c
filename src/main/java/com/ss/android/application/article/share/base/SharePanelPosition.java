/*
 * Two share panel rows, each holding its number, 1 or 2, in pos.
 */
package com.ss.android.application.article.share.base;

public enum SharePanelPosition {
  LINE_1(1),
  LINE_2(2);

  public int pos;

  SharePanelPosition(int pos){
    this.pos = pos;
  }

}
