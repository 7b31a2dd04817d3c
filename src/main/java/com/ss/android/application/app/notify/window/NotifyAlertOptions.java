/*
 * Copies a push message's alert settings (vibrate, LED, sound and screen light-up duration) into a
 * plain holder.
 */
package com.ss.android.application.app.notify.window;

import com.ss.android.application.app.notify.model.PushMessageModel;

public class NotifyAlertOptions {
  public boolean vibrate = false;
  public boolean led = false;
  public boolean sound = false;
  public int lightUpDuration;

  public NotifyAlertOptions() {

  }

  public static NotifyAlertOptions fromMessageModel(PushMessageModel model) {
    NotifyAlertOptions options = new NotifyAlertOptions();
    // A null model yields all flags false and a duration of 0.
    if (model != null) {
      options.lightUpDuration = model.lightUpScreenDuration;
      options.vibrate = model.useVibrate;
      options.led = model.useLed;
      options.sound = model.useSound;
    }
    return options;
  }
}
