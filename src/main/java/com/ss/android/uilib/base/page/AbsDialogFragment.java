/*
 * Base dialog fragment that wraps the dialog lifecycle with a LifecycleDispatcher, an event-param
 * helper, a result dispatcher and a per-fragment coroutine scope. Each lifecycle callback calls
 * super first and then forwards to the dispatcher, which also supplies isPageResumed and isAlive.
 * show, dismiss and several window-bound callbacks swallow their exceptions, so a dialog whose
 * window token is gone fails quietly instead of crashing. Saved state goes to the dispatcher
 * first, then to the param helper, before super saves. onDestroy cancels the coroutine job after
 * the dispatcher is told.
 */
package com.ss.android.uilib.base.page;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.EventParamHelperProvider;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.utils.kit.Logger;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;

public abstract class AbsDialogFragment extends AbsDialogFragment2 implements EventParamHelperProvider,
    ResultHost, PageObserver, PageStateProvider, CoroutineScope {
    /**
     * Holds the resumed and alive flags read by isPageResumed and isAlive, and receives every
     * forwarded callback.
     */
    private LifecycleDispatcher lifecycleDispatcher = new LifecycleDispatcher();
    private ResultHost.ResultDispatcher resultDispatcher = new ResultDispatcher();
    protected EventParamHelper paramHelper;
    private kotlin.coroutines.CoroutineContext coroutineContext;

    @Override
    public kotlin.coroutines.CoroutineContext getCoroutineContext() {
        return coroutineContext;
    }

    // Unannotated, so Kotlin subclasses see one getter for Fragment.getContext and ResultHost.context.
    @Override
    public android.content.Context getContext() {
        return super.getContext();
    }

    /**
     * Guarantees a non-null arguments Bundle from construction on, so later code can read and add
     * arguments without a null check.
     */
    public AbsDialogFragment() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    @Override
    public void show(androidx.fragment.app.FragmentManager manager, String tag) {
        try {
            // Any exception from showing is printed and swallowed, so the caller cannot tell
            // whether the dialog appeared.
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int show(androidx.fragment.app.FragmentTransaction transaction, String tag) {
        // Stays -1 when showing through the transaction throws; otherwise it holds the value
        // returned by super.
        int res = -1;
        try {
            res = super.show(transaction, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
        lifecycleDispatcher.addListener(listener);
    }

    @Override
    public void removeLifecycleListener(LifecycleListener listener) {
        lifecycleDispatcher.removeListener(listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      // Created before super.onCreate so the scope exists while creation runs.
      coroutineContext = ThreadPools.createCoroutineContext();
      super.onCreate(savedInstanceState);
        lifecycleDispatcher.onCreate(savedInstanceState);
        // Built only after the dispatcher has seen onCreate and the saved state.
        // getEventParamHelper stays null until this line.
        paramHelper = lifecycleDispatcher.createEventParamHelper(this, savedInstanceState);
        // Logs the enter_from param as text; a missing param is logged as null.
        Logger.logMessage("AbsDialogFragment onCreate", "" + paramHelper.getParam("enter_from"));
        resultDispatcher.bindLifecycle(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleDispatcher.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The dispatcher saves before the param helper, and both write before super saves into the
        // same bundle.
        lifecycleDispatcher.onSaveInstanceState(outState);
        if (paramHelper != null) {
            paramHelper.saveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleDispatcher.onResume();
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
        } catch (WindowManager.BadTokenException e) {
            // ignored
        } finally {
            // In finally, so the dispatcher sees onStart even when super.onStart threw
            // BadTokenException.
            lifecycleDispatcher.onStart();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (WindowManager.BadTokenException e) {
            // ignored
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            super.onDismiss(dialog);
        } catch (WindowManager.BadTokenException e) {
            // ignored
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (WindowManager.BadTokenException e) {
            // ignored
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleDispatcher.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycleDispatcher.onStop();
    }

    @Override
    public void onDestroyView() {
        try {
            super.onDestroyView();
        } catch (WindowManager.BadTokenException e) {
            // ignored
        } finally {
            // In finally, so the dispatcher is told the view is gone even when super.onDestroyView
            // throws.
            lifecycleDispatcher.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleDispatcher.onDestroy();
        // Cancels every coroutine launched in this fragment's scope.
        JobKt.cancel(coroutineContext, null);
    }

    @Override
    public void addResultHandler(ResultListener handler) {
        resultDispatcher.addHandler(handler);
    }

    @Override
    public void removeResultHandler(ResultListener handler) {
        resultDispatcher.removeHandler(handler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are dispatched only while the fragment is attached to a context; a result that
        // arrives when getContext is null is dropped.
        if (getContext() != null) {
            resultDispatcher.dispatchResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public boolean isPageResumed() {
        return lifecycleDispatcher.resumed;
    }

    @Override
    public boolean isAlive() {
        return lifecycleDispatcher.alive;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        lifecycleDispatcher.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public EventParamHelper getEventParamHelper() {
        return paramHelper;
    }
}
