/*
 * Creates a reason dialog for a list of dislike options while keeping track of at most one such
 * dialog. A null or empty list does nothing. Before a new dialog is made, the previous one is
 * dismissed if it is still showing. The presenter holds the newest dialog only through a weak
 * reference, and each dialog's dismiss listener clears that reference only when it still points to
 * that same dialog.
 */
package com.ss.android.application.article.dislike;

import android.app.Activity;
import android.content.DialogInterface;

import com.ss.android.application.article.dislike.ui.DislikeCallback;
import com.ss.android.application.article.dislike.ui.DislikeDialogBase;
import com.ss.android.application.article.dislike.ui.ReasonDialog;
import com.ss.android.application.detailcallback.DislikeShowListener;
import com.ss.android.framework.statistic.model.DislikeOptions;
import com.ss.android.utils.app.ActivityUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class DislikeDialogPresenter implements DislikeShowListener {
    /**
     * Weak reference to the newest dialog; null when none is tracked.
     */
    WeakReference<DislikeDialogBase> dialogRef;

    @Override
    public void showDislikeDialog(Activity activity, List<DislikeOptions.DislikeOption> options, DislikeCallback callback) {
        // if the list is empty don't show
        if (options == null || options.isEmpty()) {
            return;
        }
        // last dialog is there, we need to dismiss last one
        if (this.dialogRef != null && this.dialogRef.get() != null) {
            DislikeDialogBase lastDialog = dialogRef.get();
            if (lastDialog != null && lastDialog.isShowing()) {
                ActivityUtils.dismissDialog(lastDialog);
            }
        }

        DislikeDialogBase dialogV3 = new ReasonDialog(activity, options);
        dialogV3.setCallback(callback);
        dialogV3.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only drops the reference to this dialog, not to a newer one shown since.
                if (dialogRef != null && dialogRef.get() == dialog) {
                    dialogRef.clear();
                    dialogRef = null;
                }
            }
        });
        dialogV3.release();

        // Stored after the listener is attached, so the listener's identity check compares against
        // this dialog.
        dialogRef = new WeakReference<>(dialogV3);
    }
}
