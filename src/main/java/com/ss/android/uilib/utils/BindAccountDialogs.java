package com.ss.android.uilib.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.ss.android.article.mynews.br.R;

/**
 * The dialogs of linking a sign-in platform's account to the user's account.
 */
public class BindAccountDialogs {

    /** Tells the user that the account could not be linked; nothing shows over a closing page. */
    public static void showBindAccountError(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.ss_states_fail_bind_account)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
