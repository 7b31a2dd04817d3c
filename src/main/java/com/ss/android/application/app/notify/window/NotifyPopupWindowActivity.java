/*
 * Hosts a notification popup dialog. handleIntent replaces any existing dialog with one styled
 * from the intent, hands it to the guide callback and asks FloatWindowNotifier to show the
 * notification. showPopup builds a view for that dialog and shows it. Because the activity
 * implements DismissCallback, cancelling the dialog finishes the activity, so paths that must not
 * finish it clear the callback first.
 */
package com.ss.android.application.app.notify.window;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.bytedance.i18n.business.guide.service.GuideCallback;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.notify.lockscreen.AbsNotifyPopupWindowActivity;
import com.ss.android.application.app.notify.model.PushNotifyData;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;

/**
 * The activity is used to display the NotifyPopupWindow.
 */
public class NotifyPopupWindowActivity extends AbsNotifyPopupWindowActivity
    implements NotifyPopupDialog.DismissCallback {

  private static final String TAG = NotifyPopupWindowActivity.class.getSimpleName();

  private NotifyPopupDialog dialog;

  @Override
  protected void initViews() {

  }

  @Override
  protected void handleIntent(Intent intent) {
    if (intent == null) {
      return;
    }
    if (canShowPopup()) {
      try {
        GuideCallback guideCallback = AppData.getInstance().getGuideCallback();

        // The old dialog's callback is cleared before cancelling so that its cancel does not
        // finish this activity.
        if (dialog != null) {
          dialog.clearCallback();
          dialog.cancel();
          dialog = null;
        }
        // Without a guide callback no dialog is created, so a later showPopup finds none and
        // finishes the activity.
        if (guideCallback != null) {
          dialog = NotifyPopupDialog.create(this, FloatWindowNotifier.getFloatingWindowStyle(intent));
          guideCallback.onDialogShow(dialog);
          FloatWindowNotifier.showNotifyWithImage(this, intent);
        }
      } catch (Exception e) {
        ThrowableReporter.reportThrowable(e);
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Clearing the callback first keeps cancel from calling finish() on an activity that is
    // already being destroyed.
    if (dialog != null) {
      dialog.clearCallback();
      dialog.cancel();
      dialog = null;
    }
  }

  private void cancelDialogIfShowing() {
    try {
      if (dialog != null && dialog.isShowing()) {
        // Cancelled only while the activity is not finishing. Otherwise onDestroy cancels it.
        if (!ActivityUtils.isActivityFinishing(NotifyPopupWindowActivity.this)) {
          dialog.cancel();
          dialog = null;
        }
      }
    } catch (Exception e) {
      ThrowableReporter.reportThrowable(e);
    }
  }

  @Override
  public void onDismiss() {
    try {
      // The reference is dropped before finishing so that onDestroy does not cancel the dialog
      // again.
      dialog = null;
      finish();
      Logger.info(TAG, "NotifyPopupWindowActivity finish");
    } catch (Exception e) {
      ThrowableReporter.reportThrowable(e);
    }
  }

  @Override
  public void handleCancelIntent(Intent intent) {
    try {
      this.cancelDialogIfShowing();
    } catch (Throwable t) {
      ThrowableReporter.reportThrowable(t);
    }
  }

  @Override
  public boolean showPopup(final PushNotifyData data, final Bitmap bitmap) {
    // A null dialog means handleIntent did not prepare one, so the activity finishes instead of
    // showing anything.
    if (dialog == null) {
      finish();
      return false;
    }
    final View view = NotifyPopupViewFactory.createView(this, data, bitmap, dialog);
    if (view == null) {
      // While the dismiss callback is still registered, this cancel also finishes the activity.
      dialog.cancel();
      return false;
    }
    dialog.setView(view);
    // A finishing activity does not show the dialog; instead, the dialog is cancelled and false is
    // returned.
    if (!isFinishing()) {
      dialog.show();
      return true;
    } else {
      dialog.cancel();
      return false;
    }
  }
}
