package com.ss.android.uilib.dialog;

import android.content.DialogInterface;

/**
 * Told what happens to a two-button dialog: which button was pressed, and when it shows, is
 * cancelled or goes away.
 */
public interface DialogCallback {
    void onNegativeClick(DialogInterface dialog);

    void onPositiveClick(DialogInterface dialog);

    void onCancel(DialogInterface dialog);

    void onDismiss(DialogInterface dialog);

    void onShow(DialogInterface dialog);
}
