/*
 * Fills a LocaleSettingViewModel.Holder from an inflated row by looking up root, the language
 * TextView and the check SSImageView by id. Each lookup fails with the field name in its message
 * if the view is absent or of another type. unbind nulls all three fields and refuses a second
 * call.
 */
package com.ss.android.application.app.mine.locale;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.base.SSImageView;

public class LocaleSettingViewModel$Holder_ViewBinding implements Unbinder {
  private LocaleSettingViewModel.Holder target;

  public LocaleSettingViewModel$Holder_ViewBinding(LocaleSettingViewModel.Holder target, View source) {
    this.target = target;

    // root is taken as a plain View, so any view type with id root_view is accepted.
    target.root = Utils.findRequiredView(source, R.id.root_view, "field 'root'");
    target.text = Utils.findRequiredViewAsType(source, R.id.language_text, "field 'text'", TextView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.check_icon, "field 'check'", SSImageView.class);
  }

  @Override
  public void unbind() {
    LocaleSettingViewModel.Holder target = this.target;
    // target is cleared after the first call, which makes any repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.text = null;
    target.check = null;
  }
}
