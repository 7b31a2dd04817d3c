/*
 * Epoxy's generated subclass carries the three attributes. bind copies them onto the row views
 * that ButterKnife finds in Holder, and unbind drops the click listener so a recycled row keeps no
 * stale one.
 */
package com.ss.android.application.app.mine.locale;

import android.view.View;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyAttribute;
import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.ss.android.uilib.base.SSImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * One row of the locale list: the locale's name, and a check on the selected one. A click goes to
 * the listener that the controller sets.
 */
public abstract class LocaleSettingViewModel extends EpoxyModelWithHolder<LocaleSettingViewModel.Holder> {
    @EpoxyAttribute
    String text;
    @EpoxyAttribute
    boolean selected;
    /**
     * DoNotHash leaves the listener out of equals and hashCode, so a new lambda on each build does
     * not make Epoxy treat the row as changed and bind it again.
     */
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    View.OnClickListener listener;

    @Override
    public void bind(Holder holder) {
        holder.text.setText(text);
        holder.check.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.root.setOnClickListener(listener);
    }

    @Override
    public void unbind(Holder holder) {
        holder.root.setOnClickListener(null);
    }

    public static class Holder extends EpoxyHolder {
        @BindView(com.ss.android.article.mynews.br.R.id.root_view)
        View root;
        @BindView(com.ss.android.article.mynews.br.R.id.language_text)
        TextView text;
        @BindView(com.ss.android.article.mynews.br.R.id.check_icon)
        SSImageView check;

        @Override
        protected void bindView(View itemView) {
            // Fills root, text and check by their ids inside the row's view; a missing id fails
            // here.
            ButterKnife.bind(this, itemView);
        }
    }
}
