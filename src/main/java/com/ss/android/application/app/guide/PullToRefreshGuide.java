/*
 * Shows a one-time pull-to-refresh hint over the feed, with an animated hand that mimics a
 * downward pull, and reports how the hint ends. The outer guide builds two displays from the same
 * top offset. The legacy display is the one that canShow, fadeOut and getGuideRect drive, while
 * attachTo places the V2 display in the same container as well. The guide manager controls timing:
 * setColor asks it to check this guide, hasFlag records a dismiss reason that fadeOut later passes
 * to the legacy hide, and each display's animation listener calls onGuideHide when its animation
 * ends. The showing flag is the shared state that gates hasFlag and fadeOut.
 */
package com.ss.android.application.app.guide;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.i18n.business.guide.service.GuideDisplayer;
import com.bytedance.i18n.business.guide.service.GuideManager;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.category.event.CategoryScrollEvent;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.topbuzz.feature.contract.ViewBinder;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PullToRefreshGuide extends BaseGuide implements ViewBinder {
    private int category;
    /**
     * Height of the top category bar in pixels, read once in the constructor; it stays 0 when the
     * context is null. Both displays copy it, and getGuideRect adds it to the container's top.
     */
    private float topOffset;
    /**
     * True from canShow until a hide in fadeOut succeeds; hasFlag and fadeOut do nothing while it
     * is false.
     */
    private boolean showing = false;
    /**
     * Common shape of the two hint displays. attachTo must run before show, hide or getContainer,
     * since they all use the container it stores.
     */
    private interface GuideDisplay {
        void attachTo(ViewGroup container);
        ViewGroup getContainer();
        ViewGroup getRootView();
        void show();
        boolean hide(int reason);
        Rect getBounds();
    }
    @Override
    public void attachTo(ViewGroup container) {
        // Both displays only record the container and set their own layout params here; neither
        // view is added to the container until its show runs.
        legacyGuide.attachTo(container);
        v2Guide.attachTo(container);
    }

    @Override
    public void setColor(int color) {
        category = color;
        // Stores the value first, then hands this guide to the guide manager's canShow check.
        ServiceManager.getServiceOrNull(GuideManager.class).canShow(this);
    }

    /**
     * Draws the hint as a fixed 70dp by 130dp box whose height grows by 110dp to stretch a line
     * under the hand, repeating that cycle a configured number of times.
     */
    class PullToRefreshLegacyGuide implements GuideDisplay {

        private int guideWidth;
        int guideHeight;
        ViewGroup rootView;
        Context context;
        ViewGroup container;
        /**
         * Set by hide just before the animation is ended, so the end listener skips the
         * auto-dismiss report and the scroll event; playAnimation resets it to false.
         */
        boolean wasCancelled;
        ImageView handView;
        ImageView lineView;
        private float topOffset;
        private int travelDistance;
        private TextView textView;

        public PullToRefreshLegacyGuide(Context context, float topOffset) {
            this.context = context;
            rootView = (ViewGroup)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pull_to_refresh_guide, null);
            this.topOffset = topOffset;
            guideHeight = (int)ViewUtils.dpToPx(context, 130);
            guideWidth = (int)ViewUtils.dpToPx(context, 70);
            travelDistance = (int)ViewUtils.dpToPx(context, 110);
            lineView = (ImageView) rootView.findViewById(R.id.pull_to_refresh_guide_line);
            handView = (ImageView)rootView.findViewById(R.id.pull_to_refresh_guide_hand);
            textView = rootView.findViewById(R.id.pull_to_refresh_guide_text);
        }

        /**
         * Builds one cycle of four steps and repeats it repeat times in a single sequential set.
         * Each step is cloned so every cycle gets its own animators, which keep the shared
         * listeners. One cycle takes 300 + 400 + 700 + 400 + 10 = 1810 ms, so a repeat of 4 runs
         * about 7.2 s.
         */
        private AnimatorSet createAnimation(int repeat) {
            ValueAnimator anim = ValueAnimator.ofInt(0, 255);
            anim.setDuration(400);
            anim.setStartDelay(300);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Restores full opacity, because the previous cycle's fade-out step left the
                    // root at alpha 0.
                    rootView.setAlpha(1);
                    int alpha = (int)animation.getAnimatedValue();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        handView.setImageAlpha(alpha);
                    } else {
                        handView.setAlpha(alpha);
                    }
                    // The hand shrinks as it fades in: alpha 0 gives scale 1.4, alpha 128 about
                    // 1.2, and alpha 255 exactly 1.
                    float scale = 1 + (255f - alpha) * 0.4f / 255f;
                    handView.setScaleX(scale);
                    handView.setScaleY(scale);
                    handView.requestLayout();
                }
            });
            ValueAnimator anim2 = ValueAnimator.ofFloat(0, (float)(travelDistance));
            anim2.setDuration(700);
            anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float translationY = (float)animation.getAnimatedValue();
                    ViewGroup.LayoutParams lp = rootView.getLayoutParams();
                    // Grows the root from 130dp to 240dp tall so the line below the hand stretches
                    // as if pulled; the layout params read here were set in attachTo.
                    lp.height = (int)(translationY + guideHeight);
                    rootView.requestLayout();
                    lineView.setVisibility(View.VISIBLE);
                }
            });
            ValueAnimator anim3 = ValueAnimator.ofInt(255, 0);
            anim3.setDuration(400);
            anim3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int alpha = (int)animation.getAnimatedValue();
                    // Fades the whole hint out while the hand grows back toward 1.4, reversing the
                    // first step.
                    rootView.setAlpha(alpha / 255.0f);
                    float scale = 1 + (255f - alpha) * 0.4f / 255f;
                    handView.setScaleX(scale);
                    handView.setScaleY(scale);
                }
            });
            ValueAnimator anim4 = ValueAnimator.ofFloat(travelDistance, 0);
            // Snaps the height back to 130dp within 10 ms and hides the line, so the next cycle
            // starts from the collapsed box.
            anim4.setDuration(10);
            anim4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float translationY = (float)animation.getAnimatedValue();
                    ViewGroup.LayoutParams lp = rootView.getLayoutParams();
                    lp.height = (int)(translationY + guideHeight);
                    rootView.requestLayout();
                    lineView.setVisibility(View.INVISIBLE);
                }
            });
            AnimatorSet set = new AnimatorSet();
            List<Animator> anims = new ArrayList<>();
            for (int i = 0; i < repeat; i++) {
                anims.add(anim.clone());
                anims.add(anim2.clone());
                anims.add(anim3.clone());
                anims.add(anim4.clone());
            }
            set.playSequentially(anims);
            return set;
        }

        @Override
        public void attachTo(ViewGroup container) {
            this.container = container;
            // The fixed size matches what getBounds returns; the box is centered horizontally and
            // pushed below the category bar by topOffset.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(guideWidth, guideHeight);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            rootView.setLayoutParams(lp);
            rootView.setY(topOffset);
        }

        @Override
        public ViewGroup getRootView() {
            return rootView;
        }

        @Override
        public void show() {
            // Removing first lets show run again without the add failing because the view already
            // has a parent.
            container.removeView(rootView);
            container.addView(rootView);
            // The stored repeat count is doubled into cycles, so a stored count of 2 plays 4
            // cycles.
            playAnimation(createAnimation(AppData.getInstance().getPullRefreshGuideRepeatCount() * 2));
        }

        @Override
        public boolean hide(final int reason) {
            // The flag is set before end() because end() runs the listener's onAnimationEnd at
            // once, and that listener must see the flag to skip the auto report.
            if (animatorSet != null && animatorSet.isRunning()) {
                wasCancelled = true;
                animatorSet.end();
            }
            // Removal is posted to the container's message queue rather than done in place, so it
            // runs after the current call returns.
            container.post(new Runnable() {
                @Override
                public void run() {
                    container.removeView(rootView);
                }
            });
            // Reports the caller's reason. hide always returns true here, so fadeOut always clears
            // showing for this display.
            reportDismiss(context, reason);
            return true;
        }

        @Override
        public ViewGroup getContainer() {
            return container;
        }

        @Override
        public Rect getBounds() {
            return new Rect(0, 0, guideWidth, guideHeight);
        }

        private AnimatorSet animatorSet;

        /**
         * Ends any set that is still running, then starts the new one with wasCancelled cleared
         * and attaches the listener that tells the guide manager the hint is gone.
         */
        private void playAnimation(AnimatorSet animatorSet) {
            if (this.animatorSet != null && this.animatorSet.isRunning()) {
                this.animatorSet.end();
            }
            this.animatorSet = animatorSet;
            wasCancelled = false;
            this.animatorSet.start();
            this.animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A natural end, one not forced by hide, posts CategoryScrollEvent(false) when
                    // category scroll animation is enabled and reports an Auto (8) dismiss.
                    if (DisplaySettings.getInstance().isCategoryScrollAnimationEnabled() && !wasCancelled) {
                        EventBus.getDefault().post(new CategoryScrollEvent(false));
                    }
                    // Runs for both natural ends and ends forced by hide, so the manager learns
                    // the guide is gone either way.
                    ServiceManager.getServiceOrNull(GuideManager.class).onGuideHide(PullToRefreshGuide.this);
                    if (!wasCancelled) {
                        reportDismiss(context, 8);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    ServiceManager.getServiceOrNull(GuideManager.class).onGuideHide(PullToRefreshGuide.this);
                    reportDismiss(context, 8);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Plays one scripted sequence: a pulsing circle under the hand, a zooming label, a tap, an
     * arrow sliding down 100dp, and a close button popping in. This display sizes itself to its
     * content.
     */
    class PullToRefreshV2Guide implements GuideDisplay {
        ViewGroup rootView;
        Context context;
        ViewGroup container;
        View arrowView;
        View circle1View;
        View circle2View;
        View handView;
        Button button;
        TextView textView;
        private float topOffset;
        private float pullDistance;

        public PullToRefreshV2Guide(Context context, float topOffset) {
            this.context = context;
            rootView = (ViewGroup)(((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pull_to_refresh_guide_v2, null));
            this.topOffset = topOffset;
            arrowView = rootView.findViewById(R.id.pull_to_refresh_guide_v2_arrow);
            circle1View = rootView.findViewById(R.id.pull_to_refresh_guide_v2_circle1);
            circle2View = rootView.findViewById(R.id.pull_to_refresh_guide_v2_circle2);
            handView = rootView.findViewById(R.id.pull_to_refresh_guide_v2_hand);
            button = rootView.findViewById(R.id.pull_to_refresh_guide_v2_btn);
            textView = rootView.findViewById(R.id.pull_to_refresh_guide_v2_text);
            // Distance in pixels that moveAnim pushes the arrow's top margin.
            pullDistance = ViewUtils.dpToPx(context, 100);

            button.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reason 1 has no case in reportDismiss, so the dismiss event goes out
                            // without mDismissAction assigned and no scroll event follows; the
                            // click event below records the close tap.
                            hide(1);

                            AppEvents.AlertClickEvent event =
                                    new AppEvents.AlertClickEvent();
                            event.mAlertId = "Refresh Guide";
                            event.mAlertButtonId = "Close";
                            StatisticSender.send(context, event);
                        }
                    });
        }

        /**
         * Five steps play in order: anim1 (400 ms, repeated once, so 800 ms), quad 500 ms,
         * handautoclick 300 ms, moveAnim 500 ms and buttonAppearAnim 400 ms, about 2.5 s in all.
         * Most listeners re-set visibility and the circle's state on every frame, so each step
         * shows the right views wherever the previous step stopped.
         */
        private AnimatorSet createAnimation() {
            ValueAnimator anim1 = ValueAnimator.ofFloat(0.1F, 1);
            anim1.setDuration(400);
            anim1.setRepeatCount(1);

            ValueAnimator quad = ValueAnimator.ofFloat(2, 1);
            quad.setDuration(500);

            ValueAnimator handautoclick = ValueAnimator.ofFloat(1, 0.8F);
            handautoclick.setDuration(300);

            ValueAnimator moveAnim = ValueAnimator.ofFloat(0 , pullDistance);
            moveAnim.setDuration(500);

            ValueAnimator buttonAppearAnim = ValueAnimator.ofFloat(0, 1);
            buttonAppearAnim.setDuration(400);
            ValueAnimator guideDismissAnim = ValueAnimator.ofFloat(1, 0);
            guideDismissAnim.setDuration(200);

            anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    rootView.setAlpha(1);
                    arrowView.setVisibility(View.INVISIBLE);
                    button.setVisibility(View.INVISIBLE);
                    textView.setVisibility(View.INVISIBLE);

                    circle1View.setVisibility(View.VISIBLE);
                    circle2View.setVisibility(View.VISIBLE);
                    handView.setVisibility(View.VISIBLE);
                    handView.setScaleX(1);
                    handView.setScaleY(1);

                    // Puts the arrow back at the top on each pulse, and moveAnim later pushes it
                    // down. The cast requires the arrow's parent in the layout to be a
                    // LinearLayout.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)(arrowView.getLayoutParams());
                    lp.topMargin = 0;
                    arrowView.setLayoutParams(lp);

                    float scale = (float)animation.getAnimatedValue();
                    circle2View.setScaleX(scale);
                    circle2View.setScaleY(scale);
                    // The outer circle fades as it expands: scale 0.1 gives alpha 0.992, scale 0.5
                    // gives 0.8, and scale 1 gives 0.2.
                    circle2View.setAlpha(1 - (scale * scale) * 0.8F);

                }
            });
            quad.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Collapses the pulse circle to a small opaque dot for all remaining steps.
                    circle2View.setAlpha(1.0F);
                    circle2View.setScaleX(0.1F);
                    circle2View.setScaleY(0.1F);
                    arrowView.setVisibility(View.INVISIBLE);
                    button.setVisibility(View.INVISIBLE);

                    float alpha = (float)animation.getAnimatedValue();

                    textView.setVisibility(View.VISIBLE);
                    // The value is used as a scale, so the label zooms from twice its size down to
                    // normal.
                    textView.setScaleX(alpha);
                    textView.setScaleY(alpha);
                }
            });
            handautoclick.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = (float)animation.getAnimatedValue();
                    handView.setScaleX(scale);
                    handView.setScaleY(scale);
                }
            });
            moveAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    circle2View.setAlpha(1.0F);
                    circle2View.setScaleX(0.1F);
                    circle2View.setScaleY(0.1F);
                    button.setVisibility(View.INVISIBLE);

                    arrowView.setVisibility(View.VISIBLE);

                    float translationY = (float) animation.getAnimatedValue();
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)(arrowView.getLayoutParams());
                    // Moves the arrow down by 0 to 100dp through its margin, which shifts it
                    // within its LinearLayout instead of translating it.
                    lp.topMargin = (int)translationY;
                    arrowView.setLayoutParams(lp);
                }
            });
            buttonAppearAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    circle2View.setAlpha(1.0F);
                    circle2View.setScaleX(0.1F);
                    circle2View.setScaleY(0.1F);
                    button.setVisibility(View.VISIBLE);

                    arrowView.setVisibility(View.VISIBLE);

                    float scale = (float)animation.getAnimatedValue();

                    // The button grows from nothing to full size.
                    button.setScaleX(scale);
                    button.setScaleY(scale);
                }
            });
            guideDismissAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float)animation.getAnimatedValue();

                    rootView.setAlpha(alpha);
                }
            });

            AnimatorSet set = new AnimatorSet();
            List<Animator> animatorList = new ArrayList<>();
            animatorList.add(anim1.clone());
            animatorList.add(quad.clone());
            animatorList.add(handautoclick.clone());
            animatorList.add(moveAnim.clone());
            animatorList.add(buttonAppearAnim.clone());
            set.playSequentially(animatorList);

            return set;
        }

        @Override
        public void attachTo(ViewGroup container) {
            this.container = container;
            // The view wraps its content, so getBounds has to measure it to learn its size.
            FrameLayout.LayoutParams lp =  new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            rootView.setLayoutParams(lp);
            rootView.setY(topOffset);
        }

        @Override
        public ViewGroup getRootView() {
            return rootView;
        }

        @Override
        public void show() {
            // Uses the same remove-then-add as the legacy display, so show can run more than once.
            container.removeView(rootView);
            container.addView(rootView);
            playAnimation(createAnimation());
        }

        @Override
        public boolean hide(int reason) {
            // Reason 4 (switching category) is refused: the hint stays on screen and false is
            // returned.
            if (reason == 4) {
                return false;
            }
            if (animatorSet != null && animatorSet.isRunning()) {
                // end() runs the listener's onAnimationEnd at once, which calls onGuideHide and
                // reports an Auto dismiss before the caller's reason is reported below.
                animatorSet.end();
            }
            // Removed in place, unlike the legacy display, which posts its removal.
            container.removeView(rootView);

            reportDismiss(context, reason);
            Logger.d("GuideTag", "Hide successfully: " + reason);

            return true;
        }

        @Override
        public ViewGroup getContainer() {
            return container;
        }

        @Override
        public Rect getBounds() {
            if (rootView == null) {
                return null;
            }
            // Before layout the measured size is 0, so the view is measured with no constraints to
            // get its natural content size.
            if (rootView.getMeasuredHeight() <= 0 || rootView.getMeasuredWidth() <= 0) {
                rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            }
            return new Rect(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
        }

        private AnimatorSet animatorSet;

        private void playAnimation(AnimatorSet animatorSet) {
            if (this.animatorSet != null && this.animatorSet.isRunning()) {
                this.animatorSet.end();
            }
            this.animatorSet = animatorSet;
            // Here the listener is attached before start. Both natural ends and cancels notify the
            // manager and report Auto.
            this.animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ServiceManager.getServiceOrNull(GuideManager.class).onGuideHide(PullToRefreshGuide.this);
                    reportDismiss(context, 8);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    ServiceManager.getServiceOrNull(GuideManager.class).onGuideHide(PullToRefreshGuide.this);
                    reportDismiss(context, 8);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            this.animatorSet.start();
        }

    }

    private PullToRefreshGuide.GuideDisplay v2Guide;
    private PullToRefreshGuide.GuideDisplay legacyGuide;
    private Context guideContext;
    /**
     * Reads the category bar height first, because each display copies topOffset when it is built.
     */
    public PullToRefreshGuide(Context context) {
        super(context);
        if (context != null) {
            topOffset = context.getResources().getDimension(R.dimen.top_category_height);
        }
        legacyGuide = new PullToRefreshGuide.PullToRefreshLegacyGuide(context, topOffset);
        v2Guide = new PullToRefreshGuide.PullToRefreshV2Guide(context, topOffset);
        guideContext = context;
    }

    /**
     * Dismiss reason recorded by hasFlag and passed to hide by the next fadeOut; it is 0 until a
     * flag arrives.
     */
    private int hideReason;

    @Override
    protected boolean canShow() {
        AppEvents.AlertShowEvent event = new AppEvents.AlertShowEvent();
        event.mAlertId = "Refresh Guide";
        StatisticSender.send(guideContext, event);
        AppData.getInstance().setPullRefreshGuideShown(true);
        ServiceManager.getServiceOrNull(GuideDisplayer.class).dismiss();
        legacyGuide.show();
        showing = true;
        return true;
    }

    @Override
    protected void fadeOut() {
        if (showing) {
            // showing stays true only if hide refuses, as the V2 display does for reason 4; the
            // legacy display never refuses.
            showing = !legacyGuide.hide(hideReason);

        }
    }

    @Override
    public boolean hasFlag(int flag) {
        if (showing) {
            hideReason = flag;
            ServiceManager.getServiceOrNull(GuideManager.class).isShowing(this);
            return true;
        }
        return false;
     }

    @Override
    public boolean isShown() {
        return showing;
    }

    // Reports how the guide was dismissed; a button click or a pull to refresh also triggers the category scroll event.
    static void reportDismiss(final Context context, final int reason) {
        boolean dismissByPull = false;
        AppEvents.AlertDismissEvent event = new AppEvents.AlertDismissEvent();
        event.mAlertId = "Refresh Guide";
        // Reasons 2 and 3 also mark a pull-style dismiss. Any reason without a case, such as the 1
        // from the V2 close button, leaves mDismissAction unassigned.
        switch (reason) {
            case 0:
                event.mDismissAction = "Click Tab";
                break;
            case 2:
                event.mDismissAction = "Click Button";
                dismissByPull = true;
                break;
            case 3:
                event.mDismissAction = "Pull To Refresh";
                dismissByPull = true;
                break;
            case 4:
                event.mDismissAction = "Switch Category";
                break;
            case 5:
                event.mDismissAction = "Go Background";
                break;
            case 8:
                event.mDismissAction = "Auto";
                break;
            default:
                break;
        }

        StatisticSender.send(context, event);
        if (dismissByPull && DisplaySettings.getInstance().isCategoryScrollAnimationEnabled()) {
            EventBus.getDefault().post(new CategoryScrollEvent(true));
        }
    }

    @Override
    protected GuidePosition getPosition() {
        return GuidePosition.PullToRefeshGuide;
    }

    @Override
    protected Rect getGuideRect() {
        ViewGroup root = legacyGuide.getRootView();
        ViewGroup container = legacyGuide.getContainer();
        Rect bounds = legacyGuide.getBounds();
        if (root == null || container == null) return bounds;
        // For example, a container visible from x 0 to 1080 with a 210px-wide box (70dp at 3x
        // density) gives left 0 + (1080 - 210) / 2 = 435.
        Rect area = new Rect();
        container.getGlobalVisibleRect(area);
        // center horizontally in the container, below the category bar
        bounds.offset(area.left + (area.width() - bounds.width()) / 2, (int)(area.top + topOffset));
        Logger.d("GuideTag", "guideRect = " + bounds + "    guide = " + this.getClass().getSimpleName());
        return bounds;
    }
}
