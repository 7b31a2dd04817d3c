/*
 * Base fragment that combines a LifecycleDispatcher, an event-param helper, result and permission
 * dispatch, a coroutine scope and Rx subscriptions. It also reports page visibility as the
 * fragment resumes, pauses or is shown and hidden. onCreate builds the coroutine scope, param
 * helper and permission helpers. onDestroyView clears the Rx subscriptions, and onDestroy cancels
 * the coroutine job. Visibility turns true only when the fragment is both resumed and not hidden,
 * and turns false when either stops holding.
 */
package com.ss.android.uilib.base.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ss.android.framework.imageloader.base.ImageLoaderService;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.EventParamHelperProvider;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.uilib.base.page.permission.PermissionListeners;
import com.ss.android.uilib.base.page.permission.PermissionRequestHelper;
import com.ss.android.uilib.base.page.permission.PermissionStateHelper;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AbsFragment extends Fragment implements EventParamHelperProvider, ResultHost, PageObserver,
    PageStateProvider, PermissionListeners, CoroutineScope, PageFragment {
    private final LifecycleDispatcher lifecycleDispatcher = new LifecycleDispatcher();
    protected EventParamHelper paramHelper;
    /**
     * Cleared in onDestroyView rather than unsubscribed, so the composite stays usable for
     * subscriptions added after the view is recreated.
     */
    protected rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    protected boolean hasLoaded;
    private PermissionRequestHelper permissionDispatcher;
    private PermissionStateHelper permissionHelper;
    private kotlin.coroutines.CoroutineContext coroutineContext;
    /**
     * Listeners can be added but there is no removal method, so each stays registered for the
     * fragment's lifetime.
     */
    private final java.util.List<PageVisibilityListener> visibilityListeners = new java.util.ArrayList<>();

    @Override
    public kotlin.coroutines.CoroutineContext getCoroutineContext() {
        return coroutineContext;
    }

    /**
     * Event whose active flag is copied into eventActive by onKeyCodeEvent; it defaults to true.
     */
    public static class StateEvent {
        public boolean active = true;
    }

    // Unannotated, so Kotlin subclasses see one getter for Fragment.getContext and ResultHost.context.
    @Override
    public android.content.Context getContext() {
        return super.getContext();
    }

    /**
     * Ensures arguments are non-null from construction, so event params can later be merged into
     * them.
     */
    public AbsFragment() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    protected boolean eventActive = false;

    protected int pageStatus = 1;

    protected int requestCode = -1;

    protected String pageName = null;

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
        lifecycleDispatcher.addListener(listener);
    }

    @Override
    public void removeLifecycleListener(LifecycleListener listener) {
        lifecycleDispatcher.removeListener(listener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      coroutineContext = ThreadPools.createCoroutineContext();
      super.onCreate(savedInstanceState);
        lifecycleDispatcher.onCreate(savedInstanceState);
        // getEventParamHelper returns null until this runs, so callers that run before onCreate
        // see no params.
        paramHelper = lifecycleDispatcher.createEventParamHelper(this, savedInstanceState);
        resultDispatcher.bindLifecycle(this);
        // getContext is read here, so both helpers are bound to the context the fragment is
        // attached to at creation.
        permissionDispatcher = new PermissionRequestHelper(getContext(), this);
        permissionHelper = new PermissionStateHelper(getContext(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleDispatcher.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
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
        // A hidden fragment reports nothing on resume; it becomes visible later through
        // onHiddenChanged.
        if (!isHidden()) {
            dispatchVisibility(true);
        }
    }

    @Override
    public void addVisibilityListener(PageVisibilityListener listener) {
        visibilityListeners.add(listener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show changes are reported only while resumed. A change made while paused is
        // picked up by the isHidden check in the next onResume.
        if (isResumed()) {
            dispatchVisibility(!hidden);
        }
    }

    private void dispatchVisibility(boolean visible) {
        // Iterates over a copy so a listener can add listeners during dispatch without a
        // ConcurrentModificationException.
        for (PageVisibilityListener listener : new java.util.ArrayList<>(visibilityListeners)) {
            listener.onVisibilityChanged(visible);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleDispatcher.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleDispatcher.onPause();
        // Mirrors onResume: a hidden fragment already reported false when it was hidden, so it
        // reports nothing here.
        if (!isHidden()) {
            dispatchVisibility(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycleDispatcher.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lifecycleDispatcher.onDestroyView();
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleDispatcher.onDestroy();
        JobKt.cancel(coroutineContext, null);
    }

    @Override
    public boolean isPageResumed() {
        return lifecycleDispatcher.resumed;
    }

    @Override
    public boolean isAlive() {
        return lifecycleDispatcher.alive;
    }

    /** Alive and holding its view. */
    public boolean isViewValid() {
        // Fails after onDestroyView, when getView returns null even though the fragment may still
        // be alive.
        return isAlive() && getView() != null;
    }

    public boolean isDelegateEnabled() {
        return lifecycleDispatcher.delegateEnabled;
    }

    private ResultHost.ResultDispatcher resultDispatcher = new ResultHost.ResultDispatcher();

    /**
     * Returns a minus b only when both are positive and a is not smaller. For example, (500, 200)
     * gives 300, while (200, 500), (0, 100) and (500, -1) each give 0.
     */
    public long diffOrZero(long a, long b) {
        if (a > 0 && b > 0 && a >= b) {
            return a - b;
        }
        return 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher is notified before the request helper, and both get the same arrays.
        lifecycleDispatcher.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        permissionDispatcher.handleResult(getContext(), requestCode, permissions, grantResults);
    }

    /**
     * Runs on the main thread when this fragment is registered with EventBus; a null event leaves
     * eventActive unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyCodeEvent(StateEvent stateEvent) {
        if(stateEvent == null) {
            return;
        }

        eventActive = stateEvent.active;
    }

    @Override
    public EventParamHelper getEventParamHelper() {
        return paramHelper;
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
        resultDispatcher.dispatchResult(this, requestCode, resultCode, data);
    }

    protected ImageLoaderService imageLoader = ImageLoaderServiceManager.getDefaultLoader();
}
