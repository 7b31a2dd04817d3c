/*
 * Paints rows of rounded grey shapes scaled to the drawable's width. Rows are spaced 0.3 of the
 * width apart, starting at the top, until the next row would start at or below the bottom.
 */
package com.ss.android.uilib.feed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * What an empty feed shows while its first cards load: grey outlines of cards (two title lines and
 * a picture on the right), repeated down the whole bounds.
 */
public class FeedPlaceholderDrawable extends Drawable {
    private static final float ROW_HEIGHT_RATIO = 0.3f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public FeedPlaceholderDrawable() {
        paint.setColor(0xFFEEEEEE);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        if (width <= 0 || bounds.height() <= 0) {
            return;
        }
        float margin = width * 0.04f;
        float rowHeight = width * ROW_HEIGHT_RATIO;
        float imageWidth = rowHeight - 2 * margin;
        float lineHeight = rowHeight * 0.12f;
        float radius = lineHeight / 3;
        // The last row starts above the bottom edge and may run past it.
        for (float top = bounds.top; top < bounds.bottom; top += rowHeight) {
            // Text lines end one margin left of the picture, which for width 1000 is right minus
            // 300. The second line starts one margin below the first line and is 60% as wide.
            float textRight = bounds.right - 2 * margin - imageWidth;
            rect.set(bounds.left + margin, top + margin, textRight, top + margin + lineHeight);
            canvas.drawRoundRect(rect, radius, radius, paint);
            rect.set(bounds.left + margin, top + 2 * margin + lineHeight,
                    bounds.left + margin + (textRight - bounds.left - margin) * 0.6f, top + 2 * margin + 2 * lineHeight);
            canvas.drawRoundRect(rect, radius, radius, paint);
            rect.set(bounds.right - margin - imageWidth, top + margin, bounds.right - margin, top + rowHeight - margin);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // invalidateSelf asks the host to redraw with the new alpha.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Gaps between the shapes stay see-through, so the drawable reports itself as translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
