/*
 * A FrameLayout that pops a heart image at a given point, animates it up and away, then detaches
 * it. showDiggAt takes an ImageView from a small recycle queue or creates one with a shared heart
 * drawable, sets margins so the icon's bottom centre sits on the point, adds it if detached and
 * hands it to animateDigg. When the animation ends, the view is queued for reuse (at most three
 * kept) and removed from the layout, so a later showDiggAt adds it back.
 */
package com.ss.android.buzz.dig;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

public class DiggLayout extends FrameLayout {

    /**
     * Static, so the heart is loaded once and every ImageView created afterwards, in any instance,
     * shares it.
     */
    private static Drawable heartDrawable;
    /**
     * Views whose animation has finished, kept detached for reuse; the end listener caps the queue
     * at three.
     */
    Queue<ImageView> recycledViews;
    Random random;
    int iconWidth;
    int iconHeight;
    private Context context;

    public DiggLayout(Context context) {
        this(context, null);
    }

    public DiggLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiggLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recycledViews = new LinkedList<>();
        iconWidth = iconHeight = -1;

        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.random = new Random();
        // Icon size is 72 by 79 dp converted to pixels for the device density, replacing the -1
        // set in the constructor.
        iconWidth = (int) ViewUtils.dpToPx(context, 72);
        iconHeight = (int) ViewUtils.dpToPx(context, 79);
    }

    /**
     * Shows the digg animation at the given location.
     *
     * @param x location x
     * @param y location y
     */
    public void showDiggAt(float x, float y) {
        ImageView imageView;

        if (recycledViews.isEmpty()) {
            imageView = new ImageView(context);
            // Loaded lazily on the first view that has to be created, then reused.
            if (heartDrawable == null) {
                heartDrawable =
                        ContextCompat.getDrawable(context, R.drawable.ic_heart_large);
            }

            imageView.setImageDrawable(heartDrawable);
        } else {
            // A recycled view was removed from the layout when its animation ended, so the parent
            // check below adds it back.
            imageView = recycledViews.poll();
        }

        LayoutParams leftMargins = new FrameLayout.LayoutParams(iconWidth, this.iconHeight);
        // Margins put the icon's bottom centre on (x, y): with a 216 by 237 px icon and a point at
        // (500, 800), left is 500 - 108 = 392 and top is 800 - 237 = 563.
        leftMargins.setMargins((int) (x - this.iconWidth / 2), (int) (y - this.iconHeight), 0, 0);
        imageView.setLayoutParams(leftMargins);

        // Only detached views are added, since adding a view that already has a parent throws.
        if (imageView.getParent() == null) {
            addView(imageView);
        }

        animateDigg(imageView);
    }

    private void animateDigg(final ImageView view) {

        // Tilt from -20 to 19 degrees (nextInt gives 0..39); it also steers the sideways drift
        // computed below.
        int random = this.random.nextInt(40) - 20;

        view.setRotation(random);

        // shareInterpolator is false, so each child keeps its own interpolator.
        AnimationSet animationSet = new AnimationSet(false);

        // First phase pops the heart from 1.6x down to normal size around its centre over 300 ms,
        // overshooting slightly.
        ScaleAnimation scale1 = new ScaleAnimation(1.6f, 1f, 1.6f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        scale1.setFillAfter(true);
        scale1.setInterpolator(new OvershootInterpolator());
        scale1.setFillBefore(true);
        scale1.setDuration(300);

        // Second phase shares one decelerate interpolator and starts at 500 ms, so the heart rests
        // for 200 ms after the 300 ms pop before flying off for 500 ms.
        AnimationSet animationSet2 = new AnimationSet(true);
        animationSet2.setDuration(500);
        animationSet2.setStartOffset(500);
        animationSet2.setFillAfter(true);
        animationSet2.setInterpolator(new DecelerateInterpolator());

        // End scale lies between 2.0 and 2.9, since 20 plus 0..9 is divided by 10.
        float factor = (20f + this.random.nextInt(10)) / 10f;

        // Pivot at the bottom centre, so the heart grows upward from the point while fading out.
        ScaleAnimation scale2 = new ScaleAnimation(1.6f, factor, 1.6f, factor,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);

        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);

        int moveRange = (int) ViewUtils.dpToPx(context, 50);
        // Upward travel between one and just under two times 50 dp, negative because it moves
        // toward the top.
        int randomMove = -(this.random.nextInt(moveRange) + moveRange);

        // Horizontal drift is the rise times the tangent of half the tilt: tilt 20 and a 150 px
        // rise give -150 * tan(10 degrees), about -26 px.
        TranslateAnimation move = new TranslateAnimation(0, (float) (randomMove * Math.tan(random * Math.PI / 360)),
                0, randomMove);

        animationSet2.addAnimation(scale2);
        animationSet2.addAnimation(alpha);
        animationSet2.addAnimation(move);

        animationSet.addAnimation(scale1);
        animationSet.addAnimation(animationSet2);

        view.startAnimation(animationSet);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleanup is posted to run after the end callback returns rather than during the
                // animation's end dispatch.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Views beyond the three kept are dropped after removal.
                        if (recycledViews.size() < 3) {
                            recycledViews.add(view);
                        }

                        // Clears the fill-after end state (scaled, faded, moved) so a reused view
                        // starts from its plain look.
                        view.clearAnimation();
                        removeView(view);

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
