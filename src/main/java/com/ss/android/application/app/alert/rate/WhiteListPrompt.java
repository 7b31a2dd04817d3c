/*
 * Shows a bottom-of-screen window in which a hand image and a switch knob slide right together and
 * the switch then turns to its checked look. It subclasses RatePromptManager and fills in its
 * hooks: the window layout, the view to show, a dismiss delay, and flags that turn off
 * auto-dismiss and event reporting. show asks PermissionChecks for a target package name and
 * passes it to showForMarket only when it is non-empty. The nested PromptView does the drawing. It
 * inflates the layout and sets the app name, fades in and out over 300 ms, and runs the slide when
 * startStarAnimation is called.
 */
package com.ss.android.application.app.alert.rate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.permission.PermissionChecks;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

public class WhiteListPrompt extends RatePromptManager {
    static final String TAG = "WhiteListPrompt";

    @Override
    protected int getDismissDelay() {
        // A fixed value of 10000, handed back to the base class as this prompt's dismiss delay.
        return 10000;
    }

    @Override
    protected WindowManager.LayoutParams createLayoutParams() {
        // A new params object is built on every call, so each caller gets its own instance to pass
        // to the window manager.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // WRAP_CONTENT height makes the window only as tall as the inflated prompt layout.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // the constant is used only for its numeric value as the flags bitmask
        params.flags = android.R.string.fingerprint_icon_content_description;
        // A MATCH_PARENT width and BOTTOM gravity span the whole screen width along the bottom
        // edge.
        params.type = promptWindowType();
        params.gravity = Gravity.BOTTOM;

        return params;
    }

    @Override
    protected RateGuideView createPromptView(Context context) {
        return new PromptView(context);
    }

    @Override
    protected boolean shouldAutoDismiss() {
        // Returning false turns off the base class's automatic dismissal for this prompt.
        return false;
    }

    @Override
    public void show(Context context) {
        String targetPackageName = PermissionChecks.getTargetPackageName();
        // A null or empty package name leaves nothing to show, so the prompt is skipped and only a
        // debug line is logged.
        if (TextUtils.isEmpty(targetPackageName)) {
            Logger.debug(TAG, "showPrompt, targetPackageName is null, return");
            return;
        }
        showForMarket(context, targetPackageName);
    }

    @Override
    protected boolean shouldReportEvent() {
        // Returning false means no event is reported for this prompt.
        return false;
    }

    /**
     * The prompt's content view. Its child views are looked up once in the constructor and kept in
     * fields, so the animation methods can reach them.
     */
    static class PromptView extends RateGuideView {
        private View rootView;

        private ImageView handImage;
        private TextView appNameText;
        /**
         * Kept so that startStarAnimation can convert dp to pixels.
         */
        private Context context;
        ImageView switchButton;
        ImageView switchBackground;

        public PromptView(Context context) {
            super(context);
            this.context = context;
            initViews(context);
        }

        private void initViews(Context context) {
            // With attachToRoot true, the layout is added as a child of this view, and the
            // returned rootView is this view itself.
            rootView = LayoutInflater.from(context).inflate(R.layout.white_list_prompt, this,
                true);

            switchButton = (ImageView)rootView.findViewById(R.id.switch_btn);
            switchBackground = (ImageView)rootView.findViewById(R.id.switch_btn_bg);
            handImage = (ImageView)rootView.findViewById(R.id.hand);
            appNameText = (TextView)rootView.findViewById(R.id.app_name_text);
            appNameText.setText(AppConstants.APP_NAME);
        }

        @Override
        public void animateIn(Runnable callback) {
            Logger.debug(TAG, "dimIn");
            // Alpha is reset to 0 first, so the fade always starts from fully transparent, even if
            // an earlier animation stopped part way.
            setAlpha(0);
            setVisibility(View.VISIBLE);
            // The listener is set on the view's own ViewPropertyAnimator, so it replaces any
            // listener left from an earlier animateIn or animateOut. callback may be null.
            animate().alpha(1).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    if (callback != null) callback.run();
                }
            }).start();
        }

        @Override
        public void animateOut(Runnable callback) {
            Logger.debug(TAG, "dimOut");
            setAlpha(1);
            setVisibility(View.VISIBLE);
            animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    // The view is hidden as INVISIBLE, not GONE, so it keeps its layout space.
                    // callback runs only after the fade has finished.
                    setVisibility(View.INVISIBLE);
                    if (callback != null) callback.run();
                }
            }).start();
        }

        @Override
        public void setOnLayoutChangeListener(RateGuideListener listener) {
        }

        @Override
        public void startStarAnimation() {
            Logger.debug(TAG, "starGestureAnim");

            // Both views move this far. For example, 18 dp at a density of 3.0 gives 54 px.
            int offset = (int) ViewUtils.dpToPx(context, 18);

            ObjectAnimator btnSwitchAnim;
            ObjectAnimator handAnim;

            // Both animators start from translation 0, so a repeated call snaps the views back
            // before sliding them again.
            btnSwitchAnim = ObjectAnimator.ofFloat(switchButton, "TranslationX", 0, offset);
            handAnim = ObjectAnimator.ofFloat(handImage, "TranslationX", 0, offset);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(btnSwitchAnim, handAnim);
            animatorSet.setDuration(300)
                    .setInterpolator(new AccelerateInterpolator());
            // The slide begins one second after start is called and runs for 300 ms on an
            // accelerating curve.
            animatorSet.setStartDelay(1000);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // When the slide ends, the switch and its background switch to the checked
                    // drawables, and the views stay at the offset.
                    switchButton.setImageResource(R.drawable.white_list_switch_checked);
                    switchBackground.setImageResource(R.drawable.white_list_switch_bg_checked);
                }
            });
            animatorSet.start();
        }
    }
}
