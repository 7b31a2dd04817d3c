/*
 * Represents one locale row as an Epoxy model layered on LocaleSettingViewModel. The fluent
 * setters store text, selection and the click listener in the parent's fields, each calling
 * onMutation first, which Epoxy uses to reject edits to a model already added to a controller.
 * Rows use the locale_setting_view layout and a fresh Holder. equals and hashCode compare text and
 * selected by value but listeners only by whether they are present, so diffing redraws a row when
 * its label or check state changes and not when it merely gets a new listener object.
 */
package com.ss.android.application.app.mine.locale;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.ss.android.article.mynews.br.R;

public class LocaleSettingModel extends LocaleSettingViewModel
    implements GeneratedModel<LocaleSettingViewModel.Holder> {
  /**
   * Both optional callbacks are null unless set, and only their presence counts in equals and
   * hashCode.
   */
  private OnModelBoundListener<LocaleSettingModel, LocaleSettingViewModel.Holder> boundListener;
  private OnModelUnboundListener<LocaleSettingModel, LocaleSettingViewModel.Holder> unboundListener;

  @Override
  public void handlePreBind(EpoxyViewHolder model, LocaleSettingViewModel.Holder target, int position) {
  }

  @Override
  public void handlePostBind(LocaleSettingViewModel.Holder holder, int position) {
    OnModelBoundListener<LocaleSettingModel, LocaleSettingViewModel.Holder> bindListener = boundListener;
    if (bindListener != null) {
      bindListener.onModelBound(this, holder, position);
    }
  }

  @Override
  public void unbind(LocaleSettingViewModel.Holder holder) {
    // The parent's unbind runs first, and only then does the listener receive the holder.
    super.unbind(holder);
    OnModelUnboundListener<LocaleSettingModel, LocaleSettingViewModel.Holder> unbindListener = unboundListener;
    if (unbindListener != null) {
      unbindListener.onModelUnbound(this, holder);
    }
  }

  public LocaleSettingModel setText(String text) {
    onMutation();
    this.text = text;
    return this;
  }

  public LocaleSettingModel setSelected(boolean isSelected) {
    onMutation();
    this.selected = isSelected;
    return this;
  }

  /**
   * Passing null clears the listener; otherwise the listener is wrapped in
   * WrappedEpoxyModelClickListener, which hands the callback the model, holder, clicked view and
   * position.
   */
  public LocaleSettingModel setClickListener(
      OnModelClickListener<LocaleSettingModel, LocaleSettingViewModel.Holder> clickListener) {
    onMutation();
    if (clickListener == null) {
      this.listener = null;
    } else {
      this.listener = new WrappedEpoxyModelClickListener<>(clickListener);
    }
    return this;
  }

  //region overrides
  @Override
  public LocaleSettingModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public LocaleSettingModel id(CharSequence id) {
    super.id(id);
    return this;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.locale_setting_view;
  }

  @Override
  protected LocaleSettingViewModel.Holder createNewHolder() {
    return new LocaleSettingViewModel.Holder();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof LocaleSettingModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    LocaleSettingModel that = (LocaleSettingModel) o;
    if ((boundListener == null) != (that.boundListener == null)) {
      return false;
    }
    if ((unboundListener == null) != (that.unboundListener == null)) {
      return false;
    }
    // The text comparison handles null: two null texts are equal, while null against non-null is
    // not.
    if (text != null ? !text.equals(that.text) : that.text != null) {
      return false;
    }
    if (selected != that.selected) {
      return false;
    }
    if ((listener == null) != (that.listener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Each field is folded in as result = 31 * result + part; because only the listener step
    // follows selected, flipping selected from false to true changes the final hash by exactly 31.
    int result = super.hashCode();
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unboundListener != null ? 1 : 0);
    result = 31 * result + (text != null ? text.hashCode() : 0);
    result = 31 * result + (selected ? 1 : 0);
    result = 31 * result + (listener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "LocaleSettingViewModel_{"
        + "text=" + text
        + ", selected=" + selected
        + ", listener=" + listener
        + "}"
        + super.toString();
  }
  //endregion
}
