/*
 * Connects LocaleSettingFragment's recyclerView field to the view with id recycler_view, failing
 * if that view is missing or of the wrong type, and clears the field again on unbind.
 */
package com.ss.android.application.app.mine.locale;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.article.mynews.br.R;

public class LocaleSettingFragment_ViewBinding implements Unbinder {
  private LocaleSettingFragment target;

  public LocaleSettingFragment_ViewBinding(LocaleSettingFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LocaleSettingFragment target = this.target;
    // A second unbind throws, because target is set to null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
