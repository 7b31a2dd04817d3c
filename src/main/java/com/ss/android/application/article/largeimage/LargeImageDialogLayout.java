/*
 * RelativeLayout whose draw fills the whole canvas with the B0_test color before its own
 * background and children are drawn.
 */
package com.ss.android.application.article.largeimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ss.android.article.mynews.br.R;

public class LargeImageDialogLayout extends RelativeLayout {

  private static final int BG_COLOR_RES = R.color.B0_test;
  private Paint paint;
  private int bgColorRes = BG_COLOR_RES;

  public LargeImageDialogLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    paint = new Paint();
    paint.setColor(getResources().getColor(bgColorRes));
  }

  @Override
  public void draw(Canvas canvas) {
    // The color is looked up again on every draw, and filling before super.draw keeps it beneath
    // all content.
    canvas.drawColor(getResources().getColor(bgColorRes));
    super.draw(canvas);
  }
}
