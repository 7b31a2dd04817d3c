/*
 * Hosts a BaseChannelFragment built from the intent's avatar URL and user name, with the entry
 * source defaulting to "comment". Activity results with request codes 0 and 1 go to that fragment,
 * and code 13 marks the profile as updated and redraws it. A static Refreshable runs at most once
 * in refresh() and is cleared both there and in onDestroy(). The finish() override turns off the
 * exit animation.
 */
package com.ss.android.application.social;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.i18n.business.framework.init.service.Refreshable;
import com.ss.android.application.social.account.profile.view.SaveResultListener;

public class ModifyProxyActivity extends AppCompatActivity implements Refreshable, SaveResultListener {
    private BaseChannelFragment dialog;
    private static Refreshable finishCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String s = getIntent().getStringExtra("enter_from");
        if (TextUtils.isEmpty(s)) {
            s = "comment";
        }

        dialog = BaseChannelFragment.create(this, getIntent().getStringExtra("avatar_url"),
                getIntent().getStringExtra("user_name"));
        dialog.setListener(this);
        dialog.setEnterFrom(s);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are routed; cancelled picks or edits are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0 || requestCode == 1) {
                dialog.onActivityResult(requestCode, resultCode, data);
            }
            if (requestCode == 13) {
                dialog.setProfileUpdated(true);
                dialog.refreshViews();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        finishCallback = null;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void refresh() {
        if (finishCallback != null) {
            finishCallback.refresh();
        }
        finishCallback = null;
        finish();
    }

    @Override
    public void onSaveResult(String name) {
        // A save result closes the screen with a "done" report only while the fragment is still
        // showing.
        if (dialog.isShowing()) {
            dialog.reportClick("done");
            finish();
        }
    }
}
