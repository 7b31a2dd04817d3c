package com.ss.android.application.article.share.dialog;

import com.ss.android.application.article.share.ShareActionDialog;

/**
 * Set up the views of a share dialog once the dialog has made them (its buttons, their texts and
 * clicks).
 */
public interface ShareDialogCallback {
    void bindDialog(ShareActionDialog dialog);

    default void bind(ShareActionDialog dialog) {
        bindDialog(dialog);
    }
}
