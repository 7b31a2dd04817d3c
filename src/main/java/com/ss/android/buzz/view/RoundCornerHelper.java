package com.ss.android.buzz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

/**
 * Rounds the corners of a view: keeps the radii (an x,y pair per corner, clockwise from top-left),
 * builds the rounded path for the view's size and padding, and after the children draw into the
 * view's layer clears what lies outside the path and draws the optional stroke along it.
 */
public class RoundCornerHelper {
    private final float[] mRadii = new float[8];
    private boolean mRoundAsCircle;
    private boolean mClipBackground;
    private int mStrokeWidth;
    private int mStrokeColor = Color.WHITE;
    private final Path mRoundPath = new Path();
    private final Path mOutsidePath = new Path();
    private final RectF mLayer = new RectF();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Reads android:radius from the view's attributes as the radius of every corner. */
    public void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.radius});
        Arrays.fill(mRadii, array.getDimension(0, 0f));
        array.recycle();
    }

    public void onSizeChanged(View view, int w, int h) {
        mLayer.set(0, 0, w, h);
        calculateMatrix(view);
    }

    /** Rebuilds the rounded path (a circle when round-as-circle) inside the padding, and its outside. */
    public void calculateMatrix(View view) {
        RectF area = new RectF(view.getPaddingLeft(), view.getPaddingTop(),
                mLayer.width() - view.getPaddingRight(), mLayer.height() - view.getPaddingBottom());
        mRoundPath.reset();
        if (mRoundAsCircle) {
            float radius = Math.min(area.width(), area.height()) / 2;
            mRoundPath.addCircle(area.centerX(), area.centerY(), radius, Path.Direction.CW);
        } else {
            mRoundPath.addRoundRect(area, mRadii, Path.Direction.CW);
        }
        mOutsidePath.reset();
        mOutsidePath.addRect(mLayer, Path.Direction.CW);
        mOutsidePath.op(mRoundPath, Path.Op.DIFFERENCE);
    }

    /** Draws the stroke (its outer half is cleared with the rest) and clears outside the path. */
    public void clipDispatchDraw(Canvas canvas) {
        if (mStrokeWidth > 0) {
            mPaint.setXfermode(null);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mStrokeWidth * 2);
            mPaint.setColor(mStrokeColor);
            canvas.drawPath(mRoundPath, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPath(mOutsidePath, mPaint);
        mPaint.setXfermode(null);
    }

    public void setClipBackground(boolean clipBackground) {
        mClipBackground = clipBackground;
    }

    public boolean ismClipBackground() {
        return mClipBackground;
    }

    public void setRoundAsCircle(boolean roundAsCircle) {
        mRoundAsCircle = roundAsCircle;
    }

    public float[] getmRadii() {
        return mRadii;
    }

    public int getmStrokeWidth() {
        return mStrokeWidth;
    }

    public void setmStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
    }

    public int getmStrokeColor() {
        return mStrokeColor;
    }

    public void setmStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
    }

    public RectF getmLayer() {
        return mLayer;
    }

    public Path getmRoundPath() {
        return mRoundPath;
    }
}
