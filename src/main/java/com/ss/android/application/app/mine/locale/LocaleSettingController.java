/*
 * Turns a list of locale codes plus the active Locale into one selectable row per code. For each
 * code it asks LocaleService for the display tag and marks the row selected when the code matches
 * the active locale, ignoring case. A click hands the parsed code to LocaleUpdater.applyLocale.
 * The rows are rebuilt each time the fragment calls setData.
 */
package com.ss.android.application.app.mine.locale;

import android.content.Context;
import android.view.View;

import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.Typed2EpoxyController;
import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleService;
import com.bytedance.i18n.business.mine.service.LocaleUpdater;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.utils.app.LocaleHelper;
import com.ss.android.utils.kit.Logger;

import java.util.List;
import java.util.Locale;

public class LocaleSettingController extends Typed2EpoxyController<List<String>, Locale> {
    public static final String TAG = "LocaleSettingController";
    Context mContext;

    /**
     * The context is kept only to pass to applyLocale when a row is clicked.
     */
    public LocaleSettingController (Context context) {
        mContext = context;
    }

    @Override
    protected void buildModels(List<String> availableLocales, final Locale activeLocale) {
        for (final String code : availableLocales) {
            Logger.log(TAG, "buildModels: " + code + " -> " + ServiceManager.getServiceOrNull(LocaleService.class).getLocaleTag(code));
            // The code doubles as the model id, so each code should appear once in the list for
            // rows to keep a stable identity.
            new LocaleSettingModel()
                    .id(code)
                    .setText(ServiceManager.getServiceOrNull(LocaleService.class).getLocaleTag(code))
                    .setSelected(code.equalsIgnoreCase(LocaleHelper.localeToCode(activeLocale)))
                    .setClickListener(new OnModelClickListener<LocaleSettingModel, LocaleSettingViewModel.Holder>() {
                        @Override
                        public void onClick(LocaleSettingModel model, LocaleSettingViewModel.Holder holder, View clickedView, int position) {
                            // The click captures the loop's code rather than the position, so it
                            // applies the locale of the row that was built.
                            ServiceManager.getServiceOrNull(LocaleUpdater.class).applyLocale(mContext, LocaleHelper.parseLocale(code));
                        }
                    })
                    .addTo(this);
        }
    }
}
