/*
 * Fills the V1 popup layout. Content text goes through the HTML binder, and the title falls back
 * to the app name. Either a large image or a placeholder is shown, with an optional icon, and
 * listeners are attached to the three buttons.
 */
package com.ss.android.application.app.notify.window;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class NotifyPopupLayoutV1 extends NotifyPopup.NotifyPopupLayout {
  private View root;
  private TextView actionButton;
  private TextView dismissButton;
  private TextView content;
  private TextView title;
  private ImageView icon;
  private ImageView largeImage;
  private TextView emptyImage;
  private TextView configButton;
  private View contentContainer;

  protected NotifyPopupLayoutV1(NotifyPopup.NotifyPopupParams params) {
    super(params);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.notify_popup_window;
  }

  @Override
  protected void bindViews() {
    // Each id is expected in notify_popup_window with the cast type; a missing id leaves its field
    // null.
    root = view.findViewById(R.id.float_view);
    dismissButton = (TextView) view.findViewById(R.id.btn_dismiss);
    actionButton = (TextView) view.findViewById(R.id.btn_action);
    configButton = (TextView) view.findViewById(R.id.btn_config);
    emptyImage = (TextView) view.findViewById(R.id.empty_image);
    largeImage = (ImageView) view.findViewById(R.id.large_image);
    icon = (ImageView) view.findViewById(R.id.icon);
    title = (TextView) view.findViewById(R.id.title);
    content = (TextView) view.findViewById(R.id.content);
    contentContainer = view.findViewById(R.id.content_container);
  }

  @Override
  protected void setupContent() {
    bindText(this.content, params.content);
    if (!StringUtils.isEmpty(params.title)) {
      this.title.setText(params.title);
    } else {
      // An empty or null title shows the app name instead.
      this.title.setText(context.getString(R.string.app_name));
    }

    // Exactly one of the large image and the placeholder is visible, chosen by whether a bitmap
    // was given.
    if (params.image != null) {
      ViewUtils.setViewVisibility(largeImage, View.VISIBLE);
      ViewUtils.setViewVisibility(emptyImage, View.GONE);
      largeImage.setImageBitmap(params.image);
    } else {
      ViewUtils.setViewVisibility(largeImage, View.GONE);
      ViewUtils.setViewVisibility(emptyImage, View.VISIBLE);
    }

    // Zero or negative resource ids leave the layout's default icon in place.
    if (params.iconRes > 0) {
      icon.setImageResource(params.iconRes);
    }
  }

  @Override
  protected void setupListeners() {
    dismissButton.setOnClickListener(params.dismissListener);
    actionButton.setOnClickListener(params.actionListener);
    configButton.setOnClickListener(params.configListener);
    // The action listener is also set on the root and the content container, so taps on them act
    // like the action button.
    root.setOnClickListener(params.actionListener);
    contentContainer.setOnClickListener(params.actionListener);
  }
}
