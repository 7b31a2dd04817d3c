package com.ss.android.application.app.notify.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.ss.android.application.app.notify.NotifyPopupManager;
import com.ss.android.application.app.notify.model.PushNotifyData;

/**
 * Base of the activities that show a push message as a popup window. While alive it is the popup
 * registered with NotifyPopupManager. An intent carrying a message shows it; one without a message
 * cancels what is showing.
 */
public abstract class AbsNotifyPopupWindowActivity extends Activity implements LockScreenNotifyHost {
    private int floatingWindowMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotifyPopupManager.getInstance().setActivity(this);
        initViews();
        dispatchIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        dispatchIntent(intent);
    }

    @Override
    protected void onDestroy() {
        NotifyPopupManager.getInstance().clearActivity(this);
        super.onDestroy();
    }

    private void dispatchIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("message_model_raw_data")) {
            floatingWindowMode = intent.getIntExtra("floating_window_mode", 0);
            handleIntent(intent);
        } else {
            handleCancelIntent(intent);
        }
    }

    public int getFloatingWindowMode() {
        return floatingWindowMode;
    }

    /** A popup can show while this activity is alive. */
    protected boolean canShowPopup() {
        return !isFinishing();
    }

    @Override
    public boolean showWithImage(PushNotifyData data, Bitmap image) {
        return showPopup(data, image);
    }

    protected abstract void initViews();

    protected abstract void handleIntent(Intent intent);

    public abstract void handleCancelIntent(Intent intent);

    public abstract boolean showPopup(PushNotifyData data, Bitmap bitmap);
}
