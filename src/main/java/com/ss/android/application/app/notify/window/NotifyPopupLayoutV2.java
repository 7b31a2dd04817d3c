/*
 * Fills the V2 popup layout with the content text, an optional source line and the large image.
 * Taps on the whole view trigger the action listener, and the dismiss button triggers the dismiss
 * listener.
 */
package com.ss.android.application.app.notify.window;

import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.article.mynews.br.R;

public class NotifyPopupLayoutV2 extends NotifyPopup.NotifyPopupLayout {
  private ImageView largeImage;
  private ImageView dismissButton;
  private TextView contentText;
  private TextView sourceText;

  protected NotifyPopupLayoutV2(NotifyPopup.NotifyPopupParams params) {
    super(params);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.notify_popup_window_v2;
  }

  @Override
  protected void bindViews() {
    largeImage = (ImageView) view.findViewById(R.id.notify_pop_large_image);
    dismissButton = (ImageView) view.findViewById(R.id.notify_pop_dismiss_btn);
    contentText = (TextView) view.findViewById(R.id.notify_pop_content_tv);
    sourceText = (TextView) view.findViewById(R.id.notify_pop_source_tv);
  }

  @Override
  protected void setupContent() {
    bindText(this.contentText, params.content);
    // The source line is made visible only when a source is given.
    bindVisibleText(this.sourceText, params.source);
    // The bitmap is set even when null, which leaves the image empty.
    largeImage.setImageBitmap(params.image);
  }

  @Override
  protected void setupListeners() {
    view.setOnClickListener(params.actionListener);
    dismissButton.setOnClickListener(params.dismissListener);
  }
}
