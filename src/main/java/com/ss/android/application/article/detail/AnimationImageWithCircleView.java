/*
 * Draws a normal or a selected image centered in its content area and can animate the change to
 * selected. setImageResources loads both images. onMeasure sizes the view to the larger image or a
 * fixed minimum and sets both images' bounds. onDraw reads the shared fields selected, firstDraw,
 * the two scales and the dot geometry. setSelectedAnimated starts three parallel value animators
 * that write those fields and request a redraw on each update: the normal image shrinks, the
 * selected one grows with overshoot, and a ring of ten dots turns and shrinks.
 */
package com.ss.android.application.article.detail;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.utils.ViewUtils;

public class AnimationImageWithCircleView extends View {

    private Drawable normalDrawable;
    private Drawable selectedDrawable;
    private boolean showCircles;
    private boolean selected;
    /**
     * While true, onDraw draws one image at full size and then clears it; a non-animated
     * setSelectedAnimated sets it again.
     */
    private boolean firstDraw = true;
    private Paint circlePaint;
    private OvershootInterpolator overshootInterpolator = new OvershootInterpolator(2);
    /**
     * Used only when drawing the selected state after the first draw; the initial values equal the
     * animation's end values.
     */
    float normalScale = 0;
    float selectedScale = 1;
    /**
     * Written by the circles animator: each dot sits at half the width minus circleOffset along
     * its spoke, with circleRadius as its size and rotation in degrees.
     */
    int circleOffset;
    int circleRadius;
    int rotation;
    private int baseSize;
    private int baseCircleRadius;

    public AnimationImageWithCircleView(Context context) {
        this(context, null);
    }

    public AnimationImageWithCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationImageWithCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        baseSize = circleOffset = (int) ViewUtils.dpToPx(context, 40f);
        baseCircleRadius = circleRadius = (int) ViewUtils.dpToPx(context, 4f);
        rotation = 0;
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(context.getResources().getColor(R.color.gg));
    }


    /**
     * Each image is loaded only while still null, so later calls keep the first images; call
     * before the first measure so their intrinsic sizes count.
     */
    public void setImageResources(int selectedResId, int normalResId, boolean loaded) {
        if (normalDrawable == null) {
            normalDrawable = getContext().getResources().getDrawable(normalResId);
        }
        if (selectedDrawable == null) {
            selectedDrawable = getContext().getResources().getDrawable(selectedResId);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthResult = clampToSpec(getMinWidth(), widthMeasureSpec);
        int heightResult = clampToSpec(getMinHeight(), heightMeasureSpec);

        // Both images get the same bounds because during the animation both are drawn at once.
        setDrawableBounds(normalDrawable, widthResult, heightResult);
        setDrawableBounds(selectedDrawable, widthResult, heightResult);

        setMeasuredDimension(widthResult, heightResult);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (firstDraw) {
            int canvasCenterX = getWidth() >> 1;
            int canvasCenterY = getHeight() >> 1;
            // Scaling by 1 changes nothing; this branch draws exactly one image at full opacity.
            if (selected) {
                if (selectedDrawable != null) {
                    canvas.save();
                    canvas.scale(1, 1, canvasCenterX, canvasCenterY);
                    selectedDrawable.setAlpha(0xff);
                    selectedDrawable.draw(canvas);
                    canvas.restore();
                }
            } else {
                if (normalDrawable != null) {
                    canvas.save();
                    canvas.scale(1, 1, canvasCenterX, canvasCenterY);
                    normalDrawable.setAlpha(0xff);
                    normalDrawable.draw(canvas);
                    canvas.restore();
                }

            }
            firstDraw = false;
        } else {
            // Selected after the first draw: the normal image goes under the selected one, each
            // scaled about the center, so both can show mid-animation; at rest normalScale is 0
            // and selectedScale is 1.
            if (selected) {
                int canvasCenterX = getWidth() >> 1;
                int canvasCenterY = getHeight() >> 1;
                if (normalDrawable != null) {
                    canvas.save();
                    canvas.scale(normalScale, normalScale, canvasCenterX, canvasCenterY);
                    normalDrawable.setAlpha(0xff);
                    normalDrawable.draw(canvas);
                    canvas.restore();
                }
                if (selectedDrawable != null) {
                    canvas.save();
                    canvas.scale(selectedScale, selectedScale, canvasCenterX, canvasCenterY);
                    selectedDrawable.setAlpha(0xff);
                    selectedDrawable.draw(canvas);
                    canvas.restore();
                }
                // Ten 36 degree turns after the base rotation put one dot on each spoke of a full
                // circle. With width 88 and circleOffset moving from 32 to 80, each dot's x moves
                // from 12 to -36, crossing the center, and circleRadius ends at 0.
                if (showCircles) {
                    canvas.save();
                    canvas.translate(getWidth() / 2, getHeight() / 2);
                    canvas.rotate(rotation);
                    for (int i = 0; i < 10; i++) {
                        canvas.rotate(36);
                        canvas.drawCircle(getWidth() / 2 - circleOffset, 0, circleRadius, circlePaint);
                    }
                    canvas.restore();
                }

            } else {
                int canvasCenterX = getWidth() >> 1;
                int canvasCenterY = getHeight() >> 1;
                if (normalDrawable != null) {
                    canvas.save();
                    canvas.scale(1, 1, canvasCenterX, canvasCenterY);
                    normalDrawable.setAlpha(0xff);
                    normalDrawable.draw(canvas);
                    canvas.restore();
                }
            }
        }
    }

    /**
     * Centers the image in the content area at its intrinsic size, clamping each half extent to
     * half the content size. With width 88, no padding and a 48 px image, the center is 44 and the
     * half width 24, giving 20 to 68; a 100 px image is clamped to 0 to 88. Odd sizes lose a pixel
     * to the halving shift.
     */
    private void setDrawableBounds(Drawable drawable, int widthResult, int heightResult) {
        if (drawable != null){
            int canvasCenterX = (widthResult - getPaddingLeft() - getPaddingRight()) >> 1;
            int canvasCenterY = (heightResult - getPaddingTop() - getPaddingBottom()) >> 1;
            int drawableCenterX = drawable.getIntrinsicWidth() >> 1;
            int drawableCenterY = drawable.getIntrinsicHeight() >> 1;
            if (drawableCenterX > canvasCenterX){
                drawableCenterX = canvasCenterX;
            }

            if (drawableCenterY > canvasCenterY){
                drawableCenterY = canvasCenterY;
            }
            drawable.setBounds(getPaddingLeft() + canvasCenterX - drawableCenterX, getPaddingTop() + canvasCenterY - drawableCenterY, getPaddingLeft() + canvasCenterX + drawableCenterX,getPaddingTop() + canvasCenterY + drawableCenterY);
        }
    }

    /**
     * Only an AT_MOST spec can lower the size, to the spec size; EXACTLY and UNSPECIFIED return
     * the size unchanged.
     */
    private int clampToSpec(int size, int spec) {
        int resultSize = size;
        int specMode = MeasureSpec.getMode(spec);
        int specSize = MeasureSpec.getSize(spec);
        if (MeasureSpec.AT_MOST == specMode && size >= specSize) {
            resultSize = specSize;
        }
        return resultSize;
    }

    /**
     * The taller image height, with a missing image counting as 0, raised to at least baseSize +
     * baseCircleRadius, plus vertical padding. With a base of 80 + 8 and a 48 px image that is 88
     * plus padding.
     */
    private int getMinHeight() {

        int h1 = 0;
        int h2 = 0;
        if (selectedDrawable == null) {
            h1 = 0;
        } else {
            h1 = selectedDrawable.getIntrinsicHeight();
        }

        if (normalDrawable == null) {
            h2 = 0;
        } else {
            h2 = normalDrawable.getIntrinsicHeight();
        }
        int h = h1 > h2 ? h1 : h2;

        int additionalHeight = baseSize + baseCircleRadius;

        if (h <= additionalHeight) {
            h = additionalHeight;
        }

        int ph = getPaddingTop() + getPaddingBottom();

        return h + ph;
    }

    /**
     * Same rule as getMinHeight, applied to widths and horizontal padding.
     */
    private int getMinWidth() {

        int w1 = 0;
        int w2 = 0;


        if (selectedDrawable == null) {
            w1 = 0;
        } else {
            w1 = selectedDrawable.getIntrinsicWidth();
        }

        if (normalDrawable == null) {
            w2 = 0;
        } else {
            w2 = normalDrawable.getIntrinsicWidth();
        }

        int w = w1 > w2 ? w1 : w2;

        int additionalWidth = baseSize + baseCircleRadius;
        if (w <= additionalWidth) {
            w = additionalWidth;
        }

        int pw = getPaddingLeft() + getPaddingRight();

        return w + pw;
    }

    /**
     * Does not touch firstDraw or the scales. If selected after an earlier draw, the current scale
     * values are used; they start at the animation's end values, so only the selected one shows.
     */
    public void updateSelected(boolean isSelected) {
        selected = isSelected;
        invalidate();
    }

    /**
     * Asking to select while already selected returns at once, so a running selection is not
     * restarted. A deselection or a non-animated call just stores the state and redraws; either
     * way a deselected view shows the normal image at full size.
     */
    public void setSelectedAnimated(boolean isSelected, boolean animated) {

        if (selected && isSelected) {
            return;
        }
        selected = isSelected;
        firstDraw = !animated;
        if (!isSelected || !animated) {
            invalidate();
            return;
        }
        // Reset to the starting pose so the first frame shows only the full-size normal image.
        normalScale = 1;
        selectedScale = 0;
        AnimatorSet animatorSet = new AnimatorSet();
        // The normal image shrinks over 0 to 100 ms, the selected one grows over 120 to 340 ms,
        // and the dots run over 0 to 400 ms. The overshoot drives the fraction past 1 before
        // settling, so selectedScale briefly exceeds 1 and normalScale dips below 0.
        animatorSet.playTogether(
                createNormalScaleAnimator(1f, 0f, overshootInterpolator, 0, 100),
                createSelectedScaleAnimator(0f, 1f, overshootInterpolator, 120, 220),
                getCirclesAnim()
        );
        animatorSet.start();
    }

    /**
     * The animated value is the interpolated 0 to 1 fraction, mapped linearly onto from..to: 1 to
     * 0 at fraction 0.25 gives 0.75. Each update requests a redraw, tied to the next display frame
     * from Jelly Bean on.
     */
    private Animator createNormalScaleAnimator(final float from, final float to, TimeInterpolator interpolator, int starDelay, int duration) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                normalScale = from + (to - from) * fraction;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    postInvalidateOnAnimation();
                } else {
                    postInvalidate();
                }
            }
        });
        if (interpolator != null) {
            valueAnimator.setInterpolator(interpolator);
        }
        valueAnimator.setStartDelay(starDelay);
        valueAnimator.setDuration(duration);
        return valueAnimator;
    }

    /**
     * Same mapping as createNormalScaleAnimator, written into selectedScale.
     */
    private Animator createSelectedScaleAnimator(final float from, final float to, TimeInterpolator interpolator, int starDelay, int duration) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                selectedScale = from + (to - from) * fraction;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    postInvalidateOnAnimation();
                } else {
                    postInvalidate();
                }
            }
        });
        if (interpolator != null) {
            valueAnimator.setInterpolator(interpolator);
        }
        valueAnimator.setStartDelay(starDelay);
        valueAnimator.setDuration(duration);
        return valueAnimator;
    }

    /**
     * Sets showCircles while building the animator, so the dots draw from the moment the set
     * starts. Over 400 ms with deceleration the radius goes from baseCircleRadius to 0, the
     * rotation from 0 to 30 degrees, and circleOffset from 40 percent of baseSize to baseSize,
     * which is 32 to 80 for a base of 80.
     */
    private Animator getCirclesAnim() {
        showCircles = true;
        return createCirclesAnimator(baseCircleRadius, 0, 0, 30, (int) (baseSize * .4), baseSize, new DecelerateInterpolator(), 0, 400);

    }

    /**
     * All three values come from one fraction and are truncated to int, so rotation moves in whole
     * degrees; radius 8 to 0 at fraction 0.6 gives (int) 3.2 = 3.
     */
    private Animator createCirclesAnimator(final int fromRadiusCircle, final int toRadiusCircle, final int fromRotation, final int toRotation, final int fromRadius, final int toRadius,
                                           TimeInterpolator interpolator, int starDelay, int duration) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                circleRadius = (int) (fromRadiusCircle + (toRadiusCircle - fromRadiusCircle) * fraction);
                rotation = (int) (fromRotation + (toRotation - fromRotation) * fraction);
                circleOffset = (int) (fromRadius + (toRadius - fromRadius) * fraction);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    postInvalidateOnAnimation();
                } else {
                    postInvalidate();
                }
            }
        });
        if (interpolator != null) {
            valueAnimator.setInterpolator(interpolator);
        }
        valueAnimator.setStartDelay(starDelay);
        valueAnimator.setDuration(duration);
        return valueAnimator;
    }
}
