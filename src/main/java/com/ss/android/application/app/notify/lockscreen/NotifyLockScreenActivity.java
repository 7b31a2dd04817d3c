package com.ss.android.application.app.notify.lockscreen;

import android.os.Build;
import android.view.WindowManager;

import com.ss.android.application.app.notify.window.NotifyPopupWindowActivity;

/**
 * The push popup of floating window mode 2: the popup window's screen, shown over the lock screen
 * and turning the screen on.
 */
public class NotifyLockScreenActivity extends NotifyPopupWindowActivity {

  @Override
  protected void initViews() {
    super.initViews();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
      setShowWhenLocked(true);
      setTurnScreenOn(true);
    } else {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
          | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }
  }
}
