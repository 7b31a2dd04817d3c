/*
 * Abstract base for social dialogs built on BaseDialog that keeps the title, message, cancel and
 * request settings and the statistics params for subclasses, while createDialog builds the
 * concrete dialog. The constructor registers the dialog as its own dismiss listener, so every
 * dismissal passes through onDismiss and then to an optional DismissListener. Callers attach a
 * SocialDialogCallback through setListener, which also shows the dialog.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.dialog.BaseDialog;

public abstract class SocialDialog extends BaseDialog implements DialogInterface
    .OnDismissListener, View.OnClickListener, AccountRefreshListener {

  protected EventParamHelper statisticParams;
  private DismissListener dismissListener;
  public interface DismissListener {
    void onDismiss(DialogInterface dialog);
  }

  protected SocialDialogCallback listener;
  protected final int titleResId;
  protected final int messageResId;
  protected final boolean cancelable;
  protected int requestCode;
  protected String content;
  public String title;
  protected final String source;
  public static final String TAG = "SocialDialog";

  public void setDismissListener(DismissListener dismissListener){
    this.dismissListener =dismissListener;
  }

  /**
   * Subclasses pass both literal text (title, content) and resource ids; the ids, cancelable and
   * source cannot change afterwards, while title, content and requestCode can.
   */
  protected SocialDialog(Context context, EventParamHelper statisticParams, String title,
      String source, int style, int titleResId, String content, int messageResId, boolean cancelable,
      int requestCode) {
    super(context, style);
    this.statisticParams = statisticParams;
    setOnDismissListener(this);
    this.source = source;
    this.title = title;
    this.titleResId = titleResId;
    this.content = content;
    this.messageResId = messageResId;
    this.cancelable = cancelable;
    this.requestCode = requestCode;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  /**
   * Returns null when the dialog was built on a context that is not itself an Activity, so callers
   * must check the result before using it.
   */
  protected Activity getActivity(){
    if (getContext() instanceof Activity){
      return (Activity) getContext();
    }
    return null;
  }

  public abstract SocialDialog createDialog(FragmentActivity activity, EventParamHelper statisticParams, String source);

  @Override
  public void onClick(View v) {
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // The field is read at dismiss time, so a listener set after the dialog was shown still hears
    // the dismissal; with none set, a dismissal does nothing here.
    if(dismissListener!=null) {
      dismissListener.onDismiss(dialog);
    }
  }

  /**
   * Setting the callback also calls show(), so configure the dialog fully before calling this.
   */
  public void setListener(SocialDialogCallback listener) {
    this.listener = listener;
    show();
  }

  public interface SocialDialogCallback {

  }
}
