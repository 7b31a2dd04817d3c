/*
 * Builds a popup view for a push message and binds it to a dialog. The model's text, title, source
 * and style, plus the bitmap, go into a NotifyPopupBuilder. The three listeners cancel the dialog,
 * pass the click to FloatWindowNotifier, or open the main activity. A missing model, dialog,
 * context or bitmap returns null.
 */
package com.ss.android.application.app.notify.window;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzServiceProxy;
import com.ss.android.application.app.notify.model.PushMessageModel;
import com.ss.android.application.app.notify.model.PushNotifyData;
import com.ss.android.application.app.notify.statistic.NotifyStatistics;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.ThrowableReporter;

import java.lang.ref.WeakReference;

public class NotifyPopupViewFactory {
  public static View createView(Context context, final PushNotifyData notifyData, Bitmap bitmap, Dialog dialog) {
    final PushMessageModel model = notifyData.mMessageModel;
    // notifyData itself must be non-null, because it is read before this check.
    if (model == null || dialog == null || context == null || bitmap == null) {
      return null;
    }
    // Listeners reach the dialog through a weak reference, so the view does not keep it alive; a
    // collected dialog is simply not cancelled.
    final WeakReference<Dialog> dialogRef = new WeakReference<Dialog>(dialog);
    final Context appContext = context.getApplicationContext();

    NotifyPopup.NotifyPopupBuilder builder = new NotifyPopup.NotifyPopupBuilder(context);
    builder.setContent(model.text);
    builder.setTitle(model.title);
    builder.setSource(model.mArticleSource);
    builder.setStyle(model.mFloatingWindowStyle);
    builder.setIconRes(R.drawable.icon);
    builder.setImage(bitmap);
    builder.setDismissListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          if (dialogRef != null && dialogRef.get() != null) {
            dialogRef.get().cancel();
          }
          // The display statistic is reported after the cancel, and only on the dismiss path.
          NotifyStatistics.reportNotifyDisplay(appContext, notifyData.mMessageModel);
        } catch (Throwable t) {
          ThrowableReporter.reportThrowable(t);
        }
      }
    });
    builder.setActionListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          // The click is handled before the dialog is cancelled, so a cancel that finishes the
          // host activity happens only after the click has been passed on.
          FloatWindowNotifier.handleNotifyClick(appContext, notifyData);
          if (dialogRef != null && dialogRef.get() != null) {
            dialogRef.get().cancel();
          }
        } catch (Throwable t) {
          ThrowableReporter.reportThrowable(t);
        }
      }
    });
    builder.setConfigListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          if (dialogRef != null && dialogRef.get() != null) {
            dialogRef.get().cancel();
          }
          Intent intent = new Intent(appContext, TopbuzzServiceProxy.INSTANCE.getMainActivityClass());
          // NEW_TASK is needed because the activity is started from the application context rather
          // than from an activity.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          appContext.startActivity(intent);
        } catch (Throwable t) {
          ThrowableReporter.reportThrowable(t);
        }
      }
    });
    NotifyPopup pop = builder.build();
    return pop.getView();
  }
}
