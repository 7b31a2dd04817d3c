/*
 * Shows a full-screen overlay window over other apps and fades it out again, driven by foreground
 * changes seen by a ForegroundDetector. showForMarket builds the window manager, prompt view,
 * layout params and detector once, starts detection, and schedules detection to stop after
 * getDismissDelay. The detector reports changes to postShowOrDismiss, which turns them into
 * message 1 (show, after 2 s) or message 2 (dismiss) on a main-thread handler. Only that handler
 * adds and removes the view. It tracks attach state and the last dismiss time, so a show posted
 * before a dismissal is dropped. Subclasses can change the view, reporting, auto-dismiss and the
 * delay through the protected hooks.
 */
package com.ss.android.application.app.alert.rate;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.threadpool.ThreadPoolHelper;
import com.ss.android.utils.kit.Logger;

public class RatePromptManager {

  static final String TAG = "RatePromptManager";

  /**
   * These fields and detector are created together on the first showForMarket call; a null
   * windowManager means that setup has not yet happened.
   */
  WindowManager windowManager;
  RateGuideView promptView;
  WindowManager.LayoutParams layoutParams;

  ForegroundDetector detector;

  /**
   * Shared by the handler and the layout listener. interrupted is "0" on show, "1" on touch and
   * "2" on a wider-than-tall layout, and the event is sent when a fade-out starts.
   */
  final AppEvents.RateLayerShowEvent statEvent = new AppEvents.RateLayerShowEvent();

  protected Handler handler = new Handler(Looper.getMainLooper()) {
    // 0 means detached, 1 shown, 2 fading out. It goes back to 0 in removePrompt, after the
    // window is removed, or when adding the window fails.
    private int attachStatus;
    // Time of the last dismiss message; a show stamped at or before it is ignored. Example: a show
    // requested at t=1000 and delivered at 3000 is dropped if a dismiss arrived at t=1500.
    private long dismissTime;

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        default:
          break;

        case 1: {
          Logger.debug(TAG, "SHOW_PROMPT");
          // The time the show was requested, carried in msg.obj by postShowOrDismiss; a message
          // without it counts as requested now.
          long showTime = Long.class.isInstance(msg.obj) ? (Long) msg.obj
              : System.currentTimeMillis();

          // check view status and effective time
          if (0 == attachStatus && showTime > dismissTime) {

            // double check view
            if (promptView.getParent() == null) {
              // Set before addView so the state reads as shown. It is reset to 0 if adding fails,
              // which leaves a later show free to retry.
              attachStatus = 1;
              try {
                windowManager.addView(promptView, layoutParams);
              } catch (Exception e) {
                Logger.debug("RatePromptManager", e.toString());
                attachStatus = 0;
                return;
              }
              statEvent.interrupted = "0";
              promptView.animateIn(this::startStarAnimation);
              promptView.setOnTouchListener(this::onPromptTouched);
              // With auto-dismiss on, a fade-out is scheduled 4 s after the window was added.
              if (shouldAutoDismiss()) {
                sendMessageDelayed(obtainMessage(2), 4000L);
              }
            }
          }
        }
        break;

        case 2: {
          Logger.debug(TAG, "DISMISS_PROMPT, attachStatus-->" + attachStatus);
          // Only a shown, attached view is faded out. A dismiss arriving while detached or already
          // fading just updates dismissTime. Moving to 2 first stops a second dismiss from
          // reporting again.
          if (1 == attachStatus) {
            // remove view
            if (promptView.getParent() != null) {
              attachStatus = 2;
              reportEvent();
              promptView.animateOut(this::removePrompt);
              // Detection stops once the fade starts, so this showForMarket call does not show the
              // prompt again.
              detector.cancel();
            }
          }
          dismissTime =
              Long.class.isInstance(msg.obj) ? (Long) msg.obj : System.currentTimeMillis();
        }
        break;
      }
    }

    private void startStarAnimation() {
      promptView.startStarAnimation();
    }

    // Any touch counts as an interruption and posts a dismiss; returning false leaves the touch
    // event unconsumed.
    private boolean onPromptTouched(View v, MotionEvent event) {
      statEvent.interrupted = "1";
      sendMessage(obtainMessage(2));
      return false;
    }

    // Runs when the fade-out ends. The state returns to 0 only if the view was still attached, and
    // this happens even when removeView throws.
    private void removePrompt() {
      if (promptView.getParent() != null) {
        try {
          windowManager.removeView(promptView);
        } catch (Exception e) {
          Logger.debug("RatePromptManager", e.toString());
        }
        attachStatus = 0;
      }
    }
  };

  void reportEvent() {
    if (shouldReportEvent()) {
      StatisticSender.sendEvent(BaseApplication.getInstance(), statEvent);
    }
  }

  public void show(Context context) {
    String vendingApp = "com.android.vending";

    showForMarket(context, vendingApp);
  }

  protected RateGuideView createPromptView(Context context) {
    return new RatePromptView(context);
  }

  protected void showForMarket(Context context, String packageName) {
    // Setup happens once; later calls reuse the same view, params and detector, and only restart
    // detection.
    if (windowManager == null) {
      // The application context is used, so the view and system services are not tied to the
      // calling activity.
      context = context.getApplicationContext();

      windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      promptView = createPromptView(context);
      promptView.setOnLayoutChangeListener(new RateGuideView.RateGuideListener() {
        @Override
        public void onStarAnimationFinished() {
          handler.sendMessage(handler.obtainMessage(2));
        }

        @Override
        public void onLayoutChanged(RateGuideView view) {
          // A layout wider than tall counts as interruption "2" and dismisses the prompt.
          if (view.getWidth() > view.getHeight()) {
            statEvent.interrupted = "2";
            handler.sendMessage(handler.obtainMessage(2));
          }
        }
      });

      layoutParams = createLayoutParams();

      detector = new ForegroundDetector(context, packageName);
    }

    // Detection uses a 100 ms interval and is cancelled after getDismissDelay (4000 ms by
    // default), whether or not the prompt showed. Cancelling does not remove a prompt that is
    // already shown.
    detector.startDetecting(100, this::postShowOrDismiss);
    handler.postDelayed(this::stopDetecting, getDismissDelay());
  }

  /**
   * A true change posts a show delayed by 2 s and stamped with the current time, so a dismiss
   * handled in between cancels it through dismissTime.
   */
  private void postShowOrDismiss(boolean shown) {
    if (shown) {
      handler.sendMessageDelayed(
          handler.obtainMessage(1, System.currentTimeMillis()), 2000);
    } else {
      handler.sendMessage(handler.obtainMessage(2));
    }
  }

  private void stopDetecting() {
    detector.cancel();
  }

  /** Application overlay type from API 26 on, toast window type otherwise. */
  protected static int promptWindowType() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        : WindowManager.LayoutParams.TYPE_TOAST;
  }

  protected WindowManager.LayoutParams createLayoutParams() {
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    // NOT_TOUCHABLE and NOT_FOCUSABLE let input reach the app underneath.
    lp.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    // The window covers the whole screen with a transparent pixel format, so only what the view
    // draws is visible.
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
    lp.type = promptWindowType();
    lp.format = PixelFormat.TRANSPARENT;

    return lp;
  }

  protected boolean shouldReportEvent() {
    return true;
  }

  protected boolean shouldAutoDismiss() {
    return true;
  }

  protected int getDismissDelay() {
    return 4000;
  }

  /**
   * Watches for foreground changes and reports them to one listener through a DetectTask started
   * on a pool thread. startDetecting cancels the previous task first, so only the newest task
   * keeps reporting.
   */
  public static class ForegroundDetector {

    final ActivityManager activityManager;
    String packageName;
    final String appPackage;

    private DetectTask task;

    ForegroundDetector(Context context, String packageName) {
      this.packageName = packageName;
      this.appPackage = context.getPackageName();
      this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    void startDetecting(int detectInterval, ForegroundChangeListener listener) {
      cancel();
      this.task = new DetectTask(detectInterval, listener);
      new ThreadPoolHelper(task, "detect_top_act", false).start();
    }

    void cancel() {
      if (task != null) {
        task.cancel();
        task = null;
      }
    }

    /**
     * No-op base class, so a subclass overrides only the callbacks it needs.
     */
    public static class EmptyActivityLifecycleCallbacks
        implements Application.ActivityLifecycleCallbacks {

      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      }

      @Override
      public void onActivityStarted(Activity activity) {
      }

      @Override
      public void onActivityResumed(Activity activity) {
      }

      @Override
      public void onActivityPaused(Activity activity) {
      }

      @Override
      public void onActivityStopped(Activity activity) {
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      }

      @Override
      public void onActivityDestroyed(Activity activity) {
      }
    }

    public class DetectTask implements Runnable {

      /**
       * Last state reported by the polling loop, starting false. The loop calls onChange only when
       * the top-package check differs from this value.
       */
      private boolean cancelled;

      private int intervalMillis;

      volatile ForegroundChangeListener listener;

      /**
       * Set by cancel, possibly from another thread. The callbacks and the polling loop check it
       * before reporting.
       */
      volatile boolean finished;

      EmptyActivityLifecycleCallbacks lifecycleCallbacks =
          new EmptyActivityLifecycleCallbacks() {
            // An activity of this app stopping is reported as onChange(true), which posts a show.
            @Override
            public void onActivityStopped(Activity activity) {
              Logger.debug(TAG, "onActivityPaused");
              if (!finished && listener != null) {
                Logger.debug(TAG, "onChange(true)");
                listener.onChange(true);
              }
            }

            // An activity starting unregisters these callbacks and reports onChange(false), which
            // posts a dismiss; after that this task reports nothing more.
            @Override
            public void onActivityStarted(Activity activity) {
              Logger.debug(TAG, "unRegisterActivityLifecycleCallback");
              BaseApplication.getInstance().unregisterActivityLifecycleCallbacks(this);
              Logger.debug(TAG, "onActivityResumed");
              if (!finished && listener != null) {
                Logger.debug(TAG, "onChange(false)");
                listener.onChange(false);
              }
            }
          };

      DetectTask(int intervalMillis, ForegroundChangeListener listener) {
        this.intervalMillis = intervalMillis;
        this.listener = listener;
      }

      /**
       * Marks the task finished and drops the listener, so no further changes are reported.
       */
      void cancel() {
        finished = true;
        listener = null;
      }

      @Override
      public void run() {
        // From Lollipop on, run only registers lifecycle callbacks and returns, so intervalMillis
        // and packageName go unused. Before Lollipop, the thread polls the top task every
        // intervalMillis until finished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          if (!finished && listener != null) {
            Logger.debug(TAG, "registerActivityLifecycleCallback");
            BaseApplication.getInstance().registerActivityLifecycleCallbacks(lifecycleCallbacks);
          }
        } else {
          while (!finished) {
            ActivityManager.RunningTaskInfo topApp = activityManager.getRunningTasks(1).get(0);

            if (topApp != null) {
              String pkg = topApp.topActivity.getPackageName();
              if (!finished) {
                // Reports only on a change. Example: when the package comes on top while cancelled
                // is false, it flips to true and onChange(true) is sent once; when the package
                // leaves the top, it flips back and onChange(false) is sent.
                if (packageName.equals(pkg) != cancelled) {
                  cancelled = !cancelled;
                  // The listener is read into a local, so a cancel between the null check and the
                  // call cannot null it out mid-call.
                  ForegroundChangeListener currentListener = listener;
                  if (currentListener != null) {
                    currentListener.onChange(cancelled);
                  }
                }
              }
            }
            SystemClock.sleep(intervalMillis);
          }
        }
      }
    }

    public interface ForegroundChangeListener {

      /**
       * For lifecycle callbacks this runs on the main thread; for pre-Lollipop polling it runs on
       * the detection thread.
       */
      void onChange(boolean top);
    }
  }
}
