/*
 * Shows a non-cancelable loading dialog while MultiDex.install runs on a worker thread, then
 * reports back through a Messenger passed in the launching intent under "DEX_MESSENGER". onCreate
 * builds the dialog and reads the messenger. onResume shows the dialog and starts the install
 * thread once. On success, run sends code 1 and finishes. A back press or a failure to start sends
 * code 0 with the process id and finishes. Both reply paths call send on the messenger.
 */
package com.jalnelin.multidex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.toast.ToastUtils;

public class MultiDexExecuteActivity extends Activity implements Runnable {

	public static final String TAG = "MultiDexExecuteActivity";

	private ProgressDialog mDialog;
	/**
	 * Per instance, and set before the thread starts, so a later onResume on the same activity
	 * does not start a second install.
	 */
	private volatile boolean sInstalled = false;
	private Messenger mMessenger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDialog();
		// Read only once. A later intent delivered through onNewIntent updates getIntent() but not
		// this field.
		mMessenger = getIntent().getParcelableExtra("DEX_MESSENGER");
	}

	@Override
	public void onBackPressed() {
		// Aborts with code 0 without waiting. An install thread that has already started keeps
		// running.
		onFinish(0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	/**
	 * Puts the process id in arg1 so the receiver can tell which process replied. A send failure
	 * is only printed, and the dialog is still dismissed and the activity finished.
	 */
	private void onFinish(int msg) {
		try {
			Message message = Message.obtain();
			message.what = msg;
			message.arg1 = Process.myPid();
			mMessenger.send(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if (mDialog != null) {
			mDialog.dismiss();
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// mDialog can be null if initDialog failed, and any error from showing is ignored so
			// the install still starts.
			if (null != mDialog && !mDialog.isShowing()) {
				mDialog.show();
			}
		} catch (Throwable e) {
		}
		try {
			Logger.log(MultiDexExecuteActivity.TAG, "Start install 2nd dex....");
			tryInstall();
		} catch (Throwable throwable) {
			if (Logger.isDebug()) {
				ToastUtils.show("Dex load failed.", Toast.LENGTH_SHORT);
			}
			Logger.log(MultiDexExecuteActivity.TAG, "Dex load error occurred.", throwable);
			// Reached only if starting the thread throws. The reply is then code 0, the same as a
			// back press.
			onFinish(0);
		}
	}

	private void tryInstall() {
		if (sInstalled) {
			return;
		}
		sInstalled = true;
		new Thread(this).start();
	}

	private void initDialog() {
		try {
			mDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
			mDialog.setMessage(getString(R.string.ss_loading));
			// Together with setCanceledOnTouchOutside(false), neither back nor an outside tap
			// cancels the dialog.
			mDialog.setCancelable(false);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Window window = mDialog.getWindow();
			if (null != window) {
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			mDialog.setCanceledOnTouchOutside(false);
		} catch (Throwable t) {
			// After a failure mDialog may be null or partly set up; the other methods check for
			// null before using it.
			Logger.log(MultiDexExecuteActivity.TAG, "showDialog", t);
		}
	}

	@Override
	protected void onDestroy() {
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void run() {
		try {
			long beginTime = System.currentTimeMillis();
			Log.v(MultiDexExecuteActivity.TAG, "MultiDex install starts....");
			// Runs on the worker thread. An exception from install is not caught here; the finally
			// block still finishes the activity, but no message is sent.
			MultiDex.install(this.getApplication());
			Log.d(MultiDexExecuteActivity.TAG, "Time Cost:" + (System.currentTimeMillis() - beginTime));

			Message message = Message.obtain();
			// Code 1 means success. Unlike onFinish, arg1 is left unset.
			message.what = 1;
			mMessenger.send(message);
		} catch (RemoteException e) {
			// The send failure is only printed, and the finally block still finishes the activity.
			e.printStackTrace();
		} finally {
			// Called from the worker thread. This path skips onFinish, so onDestroy is what
			// dismisses the dialog.
			finish();
		}
	}

}
