/*
 * Lazily created singleton that shows the splash language dialog and tracks it through a weak
 * reference. showDialog first dismisses any dialog still tracked and records that the language
 * dialog was requested. It then builds a new dialog and shows it only when LocaleService returns
 * more than one supported locale. The manager registers itself as that dialog's dismiss listener,
 * so onDismiss can drop the reference when the tracked dialog closes.
 */
package com.ss.android.application.app.mine;

import android.app.Activity;
import android.content.DialogInterface;

import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.settings.AppLocalSettings;
import com.ss.android.framework.locale.LocaleItem;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.utils.app.ActivityUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class SplashLanguageDialogManager implements DialogInterface.OnDismissListener {
    private static SplashLanguageDialogManager instance;
    /**
     * Weak, so the manager does not keep a dismissed dialog or its activity reachable on its own.
     */
    private WeakReference<SplashUpLanguageDialog> dialogRef;

    public static SplashLanguageDialogManager getInstance() {
        if (instance == null) {
            instance = new SplashLanguageDialogManager();
        }
        return instance;
    }

    public void showDialog(Activity activity, StatisticParams statInfo, EventParamHelper helper) {
        if (dialogRef != null && dialogRef.get() != null) {
            ActivityUtils.dismissSafely(dialogRef.get());
        }
        // Written before the locale check, so it is 1 even when no dialog ends up shown.
        AppLocalSettings.getInstance().showLanguageDialog.setValue(1);
        SplashUpLanguageDialog languageDialog = new SplashUpLanguageDialog(activity, helper, statInfo);
        LocaleService localeService = ServiceManager.getService(LocaleService.class);
        List<LocaleItem> languages = localeService.getSupportedLocales(activity);
        // Null, empty or single-entry lists show nothing, and the new dialog is dropped without
        // being tracked.
        if (languages != null && !languages.isEmpty() && languages.size() != 1) {
            languageDialog.setLanguages(languages);
            languageDialog.setOnDismissListener(this);
            languageDialog.showAndLog();
            // Cancelable is switched off after show, so back presses cannot close the dialog.
            languageDialog.setCancelable(false);
            dialogRef = new WeakReference<>(languageDialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The identity check keeps a dismissal of some other dialog from clearing the tracked
        // reference.
        if (dialogRef != null && dialogRef.get() == dialog) {
            dialogRef.clear();
            dialogRef = null;
        }
    }
}
