/*
 * Base dialog for share panels, created through a self-typed Builder that collects context, theme,
 * cancel-on-outside-touch and a dismiss listener. The constructor copies these values. onCreate
 * sets the subclass layout and then calls initListeners and initViews. dismiss notifies the
 * listener afterwards.
 */
package com.ss.android.application.article.share.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public abstract class ShareDialog2<Y extends ShareDialog2.Builder> extends Dialog {

  protected Context context;

  //设置该窗体是否可以通过点外部消失
  protected boolean cancelable;

  protected int theme = 0;

  protected DismissListener dismissListener;

  /**
   * builder.context must be set before build, because it goes straight to the Dialog constructor.
   */
  protected ShareDialog2(Y builder) {
    super(builder.context, builder.theme);

    context = builder.context;
    cancelable = builder.cancelable;
    dismissListener = builder.dismissListener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout is set before both init hooks, so subclasses can look up views in them.
    setContentView(getLayoutId());

    setCanceledOnTouchOutside(cancelable);
    initListeners();
    initViews();
  }


  @Override
  public void dismiss() {
    // The listener runs after the window is dismissed, and only when one was supplied.
    super.dismiss();
    if (dismissListener != null) {
      dismissListener.onDismiss();
    }
  }

  protected abstract void initViews();

  protected abstract void initListeners();

  protected abstract int getLayoutId();

  /**
   * T must be the concrete builder type, since each setter casts this to T for chaining.
   * cancelable defaults to true and theme to 0.
   */
  public abstract static class Builder<T extends Builder, V extends ShareDialog2> {

    protected Context context;

    protected boolean cancelable = true;

    protected DismissListener dismissListener;

    public T setCancelable(boolean cancelable) {
      this.cancelable = cancelable;
      return (T) this;
    }

    public T setContext(Context context) {
      this.context = context;
      return (T) this;
    }

    protected int theme;

    public T setTheme(int theme) {
      this.theme = theme;
      return (T) this;
    }

    public T setDismissListener(DismissListener dismissListener) {
      this.dismissListener = dismissListener;
      return (T) this;
    }

    public abstract V build();

  }

  public interface DismissListener {

    void onDismiss();
  }

}
