/*
 * Builds the view for a notification popup from collected parameters. The builder fills a
 * NotifyPopupParams, and build() picks a layout class by style. The layout's constructor inflates
 * its resource and then runs its binding, content and listener hooks in that fixed order.
 * getView() returns the inflated view afterward.
 */
package com.ss.android.application.app.notify.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bytedance.i18n.business.framework.push.service.JsonUtils;
import com.bytedance.i18n.servicecache.ServiceManager;

public class NotifyPopup {
  private NotifyPopupLayout layout;

  protected NotifyPopup(NotifyPopupParams params) {
    createLayout(params);
  }

  private void createLayout(NotifyPopupParams params) {
    // Style 2 selects the V2 layout; 1 and any other value, including the unset 0, select V1.
    switch (params.style) {
      case 1:
      default:
        layout = new NotifyPopupLayoutV1(params);
        break;
      case 2:
        layout = new NotifyPopupLayoutV2(params);
        break;
    }
  }

  public View getView() {
    return layout == null ? null : layout.getView();
  }


  /**
   * Template for a popup layout: subclasses supply the layout resource and fill in the three
   * hooks.
   */
  public abstract static class NotifyPopupLayout {
    protected NotifyPopupParams params;
    protected View view;
    protected Context context;

    public NotifyPopupLayout(NotifyPopupParams params) {
      this.params = params;
      this.context = params.context;
      // The view is inflated with no parent, so its root's layout parameters are not applied until
      // it is attached.
      view = LayoutInflater.from(context).inflate(getLayoutId(), null);
      // These hooks run inside this constructor, before the subclass constructor body. Subclass
      // fields they set must not have initializers, because initializers would run afterward and
      // reset them.
      bindViews();
      setupContent();
      setupListeners();
    }

    protected abstract int getLayoutId();

    protected abstract void bindViews();

    protected abstract void setupContent();

    protected abstract void setupListeners();

    public View getView() {
      return view;
    }

    protected void bindText(TextView view, String text) {
      // Null views and empty text are skipped, leaving the view's current text; if HTML parsing
      // throws, the raw text is shown instead.
      if (view != null && !TextUtils.isEmpty(text)) {
        try {
          view.setText(ServiceManager.getServiceOrNull(JsonUtils.class).parseHtml(text));
        } catch (Exception e) {
          view.setText(text);
        }
      }
    }

    protected void bindVisibleText(TextView view, String text) {
      if (view != null && !TextUtils.isEmpty(text)) {
        try {
          view.setText(ServiceManager.getServiceOrNull(JsonUtils.class).parseHtml(text));
          // Visibility is set only on the HTML path; the fallback sets the text without changing
          // visibility.
          view.setVisibility(View.VISIBLE);
        } catch (Exception e) {
          view.setText(text);
        }
      }
    }
  }

  public static class NotifyPopupBuilder {
    private NotifyPopupParams params;

    public NotifyPopupBuilder(Context context) {
      params = new NotifyPopupParams();
      // The context must be non-null; the application context is kept so the params do not hold an
      // activity.
      params.context = context.getApplicationContext();
    }

    public NotifyPopup build() {
      return new NotifyPopup(params);
    }

    public NotifyPopupBuilder setTitle(String title) {
      params.title = title;
      return this;
    }

    public NotifyPopupBuilder setContent(String text) {
      params.content = text;
      return this;
    }

    public NotifyPopupBuilder setImage(Bitmap image) {
      params.image = image;
      return this;
    }

    public NotifyPopupBuilder setIconRes(int iconRes) {
      params.iconRes = iconRes;
      return this;
    }

    public NotifyPopupBuilder setStyle(int style) {
      params.style = style;
      return this;
    }

    public NotifyPopupBuilder setSource(String source) {
      params.source = source;
      return this;
    }

    public NotifyPopupBuilder setDismissListener(View.OnClickListener listener) {
      params.dismissListener = listener;
      return this;
    }

    public NotifyPopupBuilder setActionListener(View.OnClickListener listener) {
      params.actionListener = listener;
      return this;
    }

    public NotifyPopupBuilder setConfigListener(View.OnClickListener listener) {
      params.configListener = listener;
      return this;
    }
  }

  protected static class NotifyPopupParams {
    public String title;
    public String content;
    public String source;
    public Bitmap image;
    public Context context;
    public View.OnClickListener dismissListener;
    public View.OnClickListener actionListener;
    public View.OnClickListener configListener;
    public int iconRes;
    /**
     * Layout selector read by createLayout; it defaults to 0, which maps to V1.
     */
    public int style;
  }
}
