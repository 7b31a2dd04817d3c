/*
 * Shows a square popup that plays a Lottie thumb animation loaded from the app's assets. The base
 * popup gets its view through createView and starts it through startAnimation; here those build a
 * LottieAnimationView and play it from the start. attachToActivity picks an activity and shows the
 * popup on its decor view. layoutView places the view only while the thumb animation setting is
 * on, so with the setting off the popup is never laid out.
 */
package com.ss.android.application.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.ss.android.application.app.core.AppData;
import com.ss.android.uilib.base.BaseAnimationPopup;

public class LottieThumbView extends BaseAnimationPopup {
   @Override
   protected void startAnimation(View view, Animator.AnimatorListener listener) {
      // The cast holds because createView returns createLottieView's result, which is typed as
      // LottieAnimationView.
      this.playAnimation((LottieAnimationView) view, listener);
   }

   @Override
   protected View createView(Context context) {
      return this.createLottieView(context);
   }

   public LottieThumbView(Context context) {
      super(context);
      // 200 dp becomes pixels for this screen. For example, at density 3.0 this gives 600 px on
      // each side.
      int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200.0F, context.getResources().getDisplayMetrics());
      // Width and height use the same value, so the popup is always square.
      this.setSize(size, size);
   }

   protected LottieAnimationView createLottieView(Context context) {
      LottieAnimationView view = new LottieAnimationView(context);
      view.setAnimation("anim/thumb/data.json");
      view.setImageAssetsFolder("anim/thumb");
      view.setProgress(0.0F);
      return view;
   }

   public void attachToActivity(Context context) {
      Activity activity;
      if (context instanceof Activity) {
         activity = (Activity) context;
      } else {
         // For a context that is not an activity, such as the application, falls back to the
         // current activity; if that is null nothing is shown.
         activity = AppData.getInstance().getCurrentActivity();
      }

      if (activity != null) {
         try {
            // Any failure while showing is caught and dropped, so the popup simply does not appear
            // and the caller gets no error.
            this.showIn(activity.getWindow().getDecorView());
         } catch (Throwable ignored) {
         }
      }

   }

   // Only shown when the thumb animation is enabled in the app settings.
   @Override
   public void layoutView(View view, int gravity, int x, int y) {
      if (AppData.getInstance().isThumbAnimationEnabled()) {
         super.layoutView(view, gravity, x, y);
      }

   }

   protected void playAnimation(final LottieAnimationView view, final Animator.AnimatorListener listener) {
      // Rewinds before each play so a repeated call starts from the first frame, not from where
      // the last play ended.
      view.setProgress(0.0F);
      view.addAnimatorListener(listener);
      view.addAnimatorListener(new AnimatorListenerAdapter() {
         @Override
         public void onAnimationEnd(Animator animator) {
            // Removing both listeners when the animation ends keeps them from piling up on the
            // same view across repeated plays, and stops the caller's listener from firing again
            // on a later play.
            view.removeAnimatorListener(this);
            view.removeAnimatorListener(listener);
         }
      });
      view.playAnimation();
   }
}
