/*
 * Opens the dislike dialog for an article and keeps the three labels used to fill tokens in option
 * titles. show stores the article's share labels in static fields, dismisses a dialog still
 * showing, opens a new DislikeDialog with this manager as its dismiss listener, keeps it by weak
 * reference and then clears the controller's pending events. replaceTokens, which
 * DislikeController calls while building titles, reads those static fields, so titles built before
 * any show get empty replacements. setStyle passes the mode on to the controller.
 */
package com.ss.android.application.article.dislike;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.dislike.ui.DislikeCallback;
import com.ss.android.application.article.dislike.ui.DislikeDialog;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.detailcallback.ActionMenu;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.utils.app.ActivityUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class DislikeManager implements DialogInterface.OnDismissListener, ActionMenu {

    /**
     * Static labels shared by every caller; they stay empty until show receives exactly three
     * labels.
     */
    private static String titleText = "";
    private static String titleSourceText = "";
    private static String sourceText = "";
    /**
     * singleton
     */
    private static DislikeManager instance;
    private DislikeController controller = DislikeController.getInstance();

    /**
     * singleton
     */
    public static DislikeManager getInstance() {
        if (instance == null) {
            instance = new DislikeManager();
        }
        return instance;
    }

    private WeakReference<DislikeDialog> dialogRef;

    /**
     * "#TS" is replaced before "#T" because "#T" is its prefix; in the other order "#TS" would
     * become the title followed by "S". Example: "Hide #TS" with titleSourceText "X" gives "Hide
     * X". Empty or null input returns null.
     */
    public static String replaceTokens(String content) {
        if (!TextUtils.isEmpty(content)) {

            // Text with no token is returned unchanged.
            if (!content.contains("#TS") && !content.contains("#T") && !content.contains("#S")) {
                return content;
            }

            return content
                    .replace("#TS", titleSourceText)
                    .replace("#T", titleText)
                    .replace("#S", sourceText);
        }

        return null;
    }

    @Override
    public void show(
            Activity activity, Article article, DislikeCallback callback, ArticleDetailHost articleDetailHost,
            StatisticParams statisticParams, EventParamHelper paramHelper, Map<String, ?> extraMap
    ) {
        if (article == null || activity == null) {
            return;
        }
        String[] list = ArticleShareHelper2.getShareLabels(article, activity);
        // Only a result of exactly three labels overwrites them; otherwise the labels from an
        // earlier call are kept.
        if (list.length == 3) {
            titleText = list[0];
            titleSourceText = list[1];
            sourceText = list[2];
        }
        // last dialog is there, we need to dismiss last one
        if (this.dialogRef != null && this.dialogRef.get() != null) {
            DislikeDialog dialog = dialogRef.get();
            if (dialog != null && dialog.isShowing()) {
                ActivityUtils.dismissDialog(dialog);
            }
        }

        DislikeDialog dialog = new DislikeDialog(activity, paramHelper, article, statisticParams);
        dialog.setCallback(callback);
        dialog.setOnDismissListener(this);
        // Unchecked cast; the dialog gets the caller's map typed as Map<String, Object>.
        dialog.setExtraParams((Map<String, Object>) extraMap);
        dialog.showForDetail(articleDetailHost);

        dialogRef = new WeakReference<>(dialog);

        // Pending controller events are dropped after the new dialog is opened.
        resetController();
    }

    private void resetController() {
        DislikeController.getInstance().reset();
    }

    @Override
    public void setStyle(int mode) {
        controller.setMode(mode);
    }

    @Override
    public void hide() {}

    @Override
    public void refresh() {
        // Forgets the dialog without dismissing it, so a later show will not dismiss it either.
        dialogRef = null;
    }

    @Override
    public Dialog getDialog() {
        return dialogRef != null ? dialogRef.get() : null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only the current dialog clears the reference, so a late dismissal of an older dialog
        // does not drop a newer one.
        if (dialogRef != null && dialogRef.get() == dialog) {
            dialogRef.clear();
            dialogRef = null;
        }
    }
}
