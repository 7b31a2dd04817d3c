package com.ss.android.uilib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * The app's dialogs: they are shown only while their activity lives, and a dismiss after the
 * activity's window is gone is dropped instead of thrown.
 */
public class BaseDialog extends Dialog {

    /** The activity and the context that the dialog was made with. */
    protected Activity activity;
    protected Context context;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        this.activity = ownerActivity();
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.activity = ownerActivity();
    }

    /** Whether the dialog's activity still lives. */
    public boolean isActive() {
        return !ownerGone();
    }

    private Activity ownerActivity() {
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    private boolean ownerGone() {
        Activity activity = ownerActivity();
        return activity != null && (activity.isFinishing() || activity.isDestroyed());
    }

    @Override
    public void show() {
        if (ownerGone()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // the window was already detached with its activity
        }
    }
}
