/*
 * Shows a guide view built by the subclass near the bottom of a container, centred over an anchor
 * view, with scale-up and fade-out animations. canShow measures and places the view, attaches it
 * and animates it in; dismiss, called directly or after a duration, goes through the GuideService
 * so that hiding runs fadeOut, whose listener removes the view and reports the stored position.
 * The attached and animating flags are shared by these paths and block a second show or a dismiss
 * while another step is still running.
 */
package com.ss.android.application.app.guide;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.i18n.business.guide.service.DurationListener;
import com.bytedance.i18n.business.guide.service.GuideService;
import com.bytedance.i18n.business.topbuzzBase.service.TopBuzzImpressionManager;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.WebViewHelper;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.app.LazyValue;
import com.ss.android.utils.kit.Logger;

public abstract class ViewGuide extends BaseGuide implements DurationListener {
    protected Context activityContext;
    /**
     * Parent the guide view is added to and removed from; canShow refuses when it is null.
     */
    protected ViewGroup container;
    /**
     * Anchor that canShow positions against; getGuideRect uses anchorView instead, which this
     * class never assigns.
     */
    protected View anchor;
    protected View anchorView;
    /**
     * Supplies the guide view through getContainer in create; every access goes through get.
     */
    protected LazyValue<ViewGroup> viewHolder;
    /**
     * True while the scale-up or fade-out runs; canShow, dismiss and fadeOut all do nothing while
     * it is set.
     */
    protected boolean animating;
    protected DismissListener dismissListener;
    /**
     * Set by canShow and cleared only when the fade-out animation ends.
     */
    protected boolean attached;
    /**
     * Anchor's global visible rect from the last updatePosition, reused between calls.
     */
    protected Rect guideRect;
    /**
     * Left margin in pixels worked out by updatePosition.
     */
    protected float offsetX;
    /**
     * Position given to dismiss and passed to the dismiss listener when the fade-out ends.
     */
    int pendingPosition;

    public interface DismissListener {
        void onDismiss(int position);
    }

    /**
     * At the start it marks the guide animating; at the end it clears both flags, removes the view
     * from the container and passes the stored position to the dismiss listener.
     */
    class FadeOutListener implements Animation.AnimationListener {
        final ViewGuide guide;

        FadeOutListener(ViewGuide guide) {
            this.guide = guide;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            this.guide.animating = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            this.guide.attached = false;
            this.guide.animating = false;
            this.guide.container.removeView(this.guide.viewHolder.get());
            if (this.guide.dismissListener != null) {
                this.guide.dismissListener.onDismiss(this.guide.pendingPosition);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    protected abstract ViewGroup getContainer();

    /**
     * anchorView is left null here; anchor and container come from the caller.
     */
    public ViewGuide(Context context, View anchor, ViewGroup container) {
        super(context);
        this.offsetX = 0.0f;
        this.pendingPosition = 0;
        this.activityContext = context;
        this.viewHolder = new LazyValue<ViewGroup>() {
            @Override
            protected ViewGroup create() {
                return ViewGuide.this.getContainer();
            }
        };
        this.container = container;
        this.anchor = anchor;
    }

    /**
     * Returns true only when the view exists, the anchor is non-null with a non-zero measured
     * width, and layout params could be set or were already present.
     */
    public boolean updatePosition(View anchor) {
        if (this.viewHolder == null || this.viewHolder.get() == null) {
            return false;
        }
        try {
            // measure(0, 0) is an unspecified measure, so the measured size is the view's own
            // wrapped size.
            this.viewHolder.get().measure(0, 0);
        } catch (NullPointerException ex) {
            // Report null children that break measuring.
            if (WebViewHelper.isEnabled()) {
                // The exception is swallowed and positioning continues with whatever size the view
                // last measured.
                int count = this.viewHolder.get().getChildCount();
                for (int i = 0; i < count; i++) {
                    if (this.viewHolder.get().getChildAt(i) == null) {
                        ErrorReporter.logError(new IllegalStateException("Viewgroup's gotten a null child"));
                    }
                }
            }
        }
        if (anchor == null) {
            return false;
        }
        // The rect is reused, so guideRect holds the latest anchor bounds even when a later check
        // fails.
        if (this.guideRect == null) {
            this.guideRect = new Rect();
        }
        // Example: an anchor at left 300 and 100 wide, under a guide 160 wide, gives 300 + 50 - 80
        // = 270; an anchor at left 0 and 40 wide under a 200-wide guide gives -80, clamped to 5.
        anchor.getGlobalVisibleRect(this.guideRect);
        // Center the guide horizontally over the anchor, at least 5px from the left edge.
        this.offsetX = (float) Math.max(5, this.guideRect.left + (anchor.getWidth() / 2) - (this.viewHolder.get().getMeasuredWidth() / 2));
        // Checked after offsetX and guideRect are updated, so a zero-width anchor still changes
        // them but returns false.
        if (anchor.getMeasuredWidth() == 0) {
            return false;
        }
        try {
            // Params are built only when the view has none, so later calls change offsetX but not
            // margins already set.
            if (this.container instanceof FrameLayout) {
                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) this.viewHolder.get().getLayoutParams();
                if (frameParams == null) {
                    // The bottom margin comes from the dimension resource of getBottomOffset.
                    frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    frameParams.gravity = Gravity.BOTTOM;
                    frameParams.setMargins((int) this.offsetX, 0, 0, (int) this.viewHolder.get().getResources().getDimension(TopBuzzImpressionManager.INSTANCE.getBottomOffset().getDimenResId()));
                    this.viewHolder.get().setLayoutParams(frameParams);
                }
            } else if (this.container instanceof ConstraintLayout) {
                ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) this.viewHolder.get().getLayoutParams();
                if (constraintParams == null) {
                    constraintParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    constraintParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    constraintParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                    constraintParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    constraintParams.setMargins((int) this.offsetX, 0, 0, (int) this.viewHolder.get().getResources().getDimension(TopBuzzImpressionManager.INSTANCE.getBottomOffset().getDimenResId()));
                    this.viewHolder.get().setLayoutParams(constraintParams);
                }
            }
            // Containers of any other type get no params and still return true.
            return true;
        } catch (Exception e) {
            ThrowableReporter.reportSafely(e);
            return false;
        }
    }

    @Override
    protected Rect getGuideRect() {
        // Refreshes guideRect and offsetX from anchorView; when that is null, the values left by
        // the last canShow are used.
        updatePosition(this.anchorView);
        Rect rect = new Rect();
        View view = this.viewHolder.get();
        Rect containerGlobalRect = new Rect();
        // With no view or no container, the result is an empty rect.
        if (!(view == null || this.container == null)) {
            this.container.getGlobalVisibleRect(containerGlobalRect);
            // Not laid out yet: estimate the bounds just above the anchor, or above the container's bottom.
            if (!view.getGlobalVisibleRect(rect)) {
                // Example: offsetX 270, a view 160 wide and 60 high and an anchor top of 1800 give
                // (270, 1740, 430, 1800).
                rect.left = (int) this.offsetX;
                rect.right = (int) (this.offsetX + ((float) view.getMeasuredWidth()));
                rect.top = (this.guideRect != null ? this.guideRect.top : containerGlobalRect.bottom) - view.getMeasuredHeight();
                rect.bottom = rect.top + view.getMeasuredHeight();
            }
            Logger.d("GuideTag", "guideRect = " + rect + "    guide = " + getClass().getSimpleName());
        }
        return rect;
    }

    @Override
    protected boolean canShow() {
        // Refuses while attached or animating, so the guide is not shown twice or in the middle of
        // an animation.
        if (this.container == null || this.attached || this.animating || !updatePosition(this.anchor)) {
            return false;
        }
        this.attached = true;
        // Removing first avoids adding a view that is already a child of this container, which
        // addView would reject.
        this.container.removeView(this.viewHolder.get());
        this.container.addView(this.viewHolder.get());
        Animation anim = AnimationUtils.loadAnimation(this.activityContext, R.anim.scale_up);
        this.viewHolder.get().startAnimation(anim);
        // Tracks the scale-up so that dismiss and fadeOut wait until it ends.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ViewGuide.this.animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewGuide.this.animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // True whenever the view gets attached, so GuideManager lists the guide as shown.
        return true;
    }

    /**
     * Only fetches the guide view; the result is ignored.
     */
    protected void refreshView() {
        this.viewHolder.get();
    }

    public void dismiss(int position) {
        // Ignored while detached, animating or out of the container, so a dismiss during the
        // scale-up is dropped, not delayed.
        if (this.attached && !this.animating && this.container.indexOfChild(this.viewHolder.get()) >= 0) {
            this.pendingPosition = position;
            // Hides through the GuideService; GuideManager's isShowing calls hide, which runs
            // fadeOut, and then lets queued guides show.
            ServiceManager.getServiceOrNull(GuideService.class).isShowing(this);
        }
    }

    @Override
    protected void fadeOut() {
        // When not attached, or while animating, nothing is animated and the view stays where it
        // is.
        if (this.attached) {
            if (!this.animating && this.container.indexOfChild(this.viewHolder.get()) >= 0) {
                Animation anim = AnimationUtils.loadAnimation(this.activityContext, R.anim.fade_out);
                anim.setStartOffset(0);
                this.viewHolder.get().startAnimation(anim);
                // FadeOutListener removes the view and calls the dismiss listener once the fade
                // ends.
                anim.setAnimationListener(new FadeOutListener(this));
            }
        }
    }

    @Override
    public void onDurationChanged(long duration) {
        if (this.viewHolder != null) {
            // Runs dismiss on the view's handler after duration milliseconds; dismiss checks the
            // flags again then, so a guide already gone is left alone.
            this.viewHolder.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Passes 3 as the position handed to the dismiss listener.
                    ViewGuide.this.dismiss(3);
                }
            }, duration);
        }
    }

    @Override
    public boolean isShown() {
        // Requires both membership in the container and the attached flag, so it turns false as
        // soon as the fade-out ends.
        return this.container.indexOfChild(this.viewHolder.get()) >= 0 && this.attached;
    }

    public void setListener(DismissListener listener) {
        this.dismissListener = listener;
    }
}
