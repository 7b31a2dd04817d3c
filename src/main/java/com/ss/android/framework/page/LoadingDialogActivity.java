/*
 * Screen that shows only a loading dialog and closes when any CloseEvent is posted on the default
 * EventBus. onCreate shows the dialog and registers, the subscriber finishes the activity on the
 * main thread, and onDestroy dismisses the dialog and unregisters.
 */
package com.ss.android.framework.page;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.dialog.LoadingDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoadingDialogActivity extends AbsActivity {
    /**
     * Empty marker event; posting one finishes every registered LoadingDialogActivity.
     */
    public static class CloseEvent {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showLoadingDialog();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Looks the dialog up by the same tag showLoadingDialog uses and dismisses it with state loss
     * allowed, since onDestroy may run after state is saved.
     */
    private void dismissLoadingDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("LoadingDialog");
        if (fragment instanceof LoadingDialogFragment) {
            LoadingDialogFragment dialog = (LoadingDialogFragment) fragment;
            dialog.dismissAllowingStateLoss();
        }
    }

    private void showLoadingDialog() {
        // Showing after state is saved or after the fragment manager is destroyed would throw, so
        // the dialog is skipped then. An existing LoadingDialog tag also prevents a second dialog.
        if (getSupportFragmentManager().isDestroyed() || getSupportFragmentManager().isStateSaved()) return;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("LoadingDialog");
        if (fragment == null) {
            LoadingDialogFragment dialog = LoadingDialogFragment.Companion.newInstance(null);
            dialog.showNow(getSupportFragmentManager(), "LoadingDialog");
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClose(CloseEvent event) {
        if (!isFinishing()) {
            finish();
        }
    }
}
