/*
 * Dialog host for the popup view, sized per style once shown. create() picks the V1 or V2
 * subclass. show() calls the subclass's applyDimensions and writes the resulting width and height
 * into the window. A host that implements DismissCallback is notified once on cancel, and the host
 * context is held only through a weak reference.
 */
package com.ss.android.application.app.notify.window;

import android.content.Context;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.utils.ViewUtils;

import java.lang.ref.WeakReference;

public abstract class NotifyPopupDialog extends AlertDialog {
  private DismissCallback callback;
  private WeakReference<Context> contextRef;

  protected int width;
  protected int height;

  protected NotifyPopupDialog(Context context, int style) {
    super(context, style);
    // Registering the host here means a caller passing an activity that implements the callback
    // needs no extra call.
    if (context instanceof DismissCallback) {
      setCallback((DismissCallback) context);
    }
    this.contextRef = new WeakReference<>(context);
  }

  public static NotifyPopupDialog create(Context context, int style) {
    // Style 2 yields V2 and every other style yields V1, both with the same dialog theme.
    switch (style) {
      case 1:
      default:
        return new NotifyPopupDialogV1(context, R.style.notify_popup_dialog);
      case 2:
        return new NotifyPopupDialogV2(context, R.style.notify_popup_dialog);
    }
  }

  @Override
  public void cancel() {
    super.cancel();
    // The callback is dropped after one call, so a second cancel notifies nobody.
    if (callback != null) {
      callback.onDismiss();
      callback = null;
    }
  }

  protected Context getHostContext() {
    return contextRef == null ? null : contextRef.get();
  }

  interface DismissCallback {
    void onDismiss();
  }

  public void setCallback(DismissCallback callback) {
    // A null argument is ignored; clearCallback is the way to remove a callback.
    if (callback != null) {
      this.callback = callback;
    }
  }

  public void clearCallback() {
    this.callback = null;
  }

  private void applyWindowSize(final Context context) {
    if (context == null) {
      return;
    }
    if (getWindow() == null) {
      return;
    }
    applyDimensions(context);

    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    lp.copyFrom(getWindow().getAttributes());
    lp.width = this.width;
    lp.height = this.height;
    getWindow().setAttributes(lp);
  }

  protected abstract void applyDimensions(Context context);

  @Override
  public void show() {
    super.show();
    // Sizing runs after the base show, so the shown window's attributes are copied and only width
    // and height are replaced. If the host context has been collected, resizing is skipped.
    applyWindowSize(getHostContext());
  }

  private static class NotifyPopupDialogV1 extends NotifyPopupDialog {

    protected NotifyPopupDialogV1(Context context, int style) {
      super(context, style);
    }

    @Override
    protected void applyDimensions(Context context) {
      final int width = context.getResources().getDimensionPixelSize(R.dimen.notify_popup_window_v1_width);
      final int height = context.getResources().getDimensionPixelSize(R.dimen.notify_popup_window_v1_height);
      this.width = width;
      this.height = height;
    }
  }
  private static class NotifyPopupDialogV2 extends NotifyPopupDialog {

    protected NotifyPopupDialogV2(Context context, int style) {
      super(context, style);
    }

    @Override
    protected void applyDimensions(Context context) {
      final float scale = ViewUtils.getScaleFactor(context);
      int width = context.getResources().getDimensionPixelSize(R.dimen.notify_popup_window_v2_width);
      width = (int) (width * scale);
      this.width = width;
      // Height is 1.1 times the scaled width: 300 px at scale 1.5 gives a width of 450 and a
      // height of 495.
      this.height = (int) (width * 1.1);
    }
  }
}
