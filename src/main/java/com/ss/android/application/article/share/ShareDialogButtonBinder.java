/*
 * Wires a ShareActionDialog's lifecycle and cancel button. The constructor registers itself as the
 * dialog's callback and as its show and dismiss listener. Showing posts VisibleState true and
 * dismissing posts VisibleState false on the default EventBus. setupViews later calls bindDialog,
 * which styles the cancel button by the type given here. The dialog is held weakly, and each use
 * returns early once it has been collected.
 */
package com.ss.android.application.article.share;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.app.event.VisibleState;
import com.ss.android.application.article.share.dialog.ShareDialogCallback;
import com.ss.android.article.mynews.br.R;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class ShareDialogButtonBinder implements DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener, View.OnClickListener, ShareDialogCallback {

    private int buttonType;
    private WeakReference<ShareActionDialog> dialogRef;

    public ShareDialogButtonBinder(int cancelType, ShareActionDialog dialog) {
        buttonType = cancelType;
        this.dialogRef = new WeakReference<>(dialog);
        dialog.dismissNow(this);
        dialog.setOnShowListener(this);
        dialog.setOnDismissListener(this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        VisibleState state = new VisibleState(true);
        EventBus.getDefault().post(state);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        VisibleState state = new VisibleState(false);
        EventBus.getDefault().post(state);
    }

    @Override
    public void bindDialog(ShareActionDialog dialog) {
        if (dialogRef == null || dialogRef.get() == null) {
            return;
        }
        TextView cancelButton = dialogRef.get().getCancelButton();
        if (cancelButton == null) {
            return;
        }
        // Type 4 shows the done label and routes clicks to onClick; type 3 shows done with the
        // bottom button background; any other type shows cancel with that background.
        switch (buttonType) {
            case 4:
                cancelButton.setOnClickListener(this);
                cancelButton.setText(R.string.done);
                break;
            case 3:
                cancelButton.setText(R.string.done);
                cancelButton.setBackgroundResource(R.drawable.base_dialog_bottom_btn_selector);
                break;
            default:
                cancelButton.setText(R.string.cancel);
                cancelButton.setBackgroundResource(R.drawable.base_dialog_bottom_btn_selector);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (dialogRef == null || dialogRef.get() == null) {
            return;
        }
        dialogRef.get().onCancelClick(v);
    }
}
