package com.ss.android.uilib.base.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.EventParamHelperProvider;
import com.ss.android.utils.kit.collection.ListenerList;

import java.util.List;

/**
 * Keeps the state of one fragment page (alive, resumed, view gone) and hands each lifecycle step
 * on to the page's {@link LifecycleListener}s.
 */
public class LifecycleDispatcher {
    private final ListenerList<LifecycleListener> listeners = new ListenerList<>();

    /** From onCreate until onDestroy. */
    public boolean alive;

    /** From onResume until onPause. */
    public boolean resumed;

    /**
     * True while the fragment lives on without its view (after onDestroyView, before a new
     * onViewCreated): work that would touch the view is left to the view made next.
     */
    public boolean delegateEnabled;

    public void addListener(LifecycleListener listener) {
        listeners.addListener(listener);
    }

    public void removeListener(LifecycleListener listener) {
        listeners.removeListener(listener);
    }

    /**
     * The page's event parameters: those that the starter put into the fragment's arguments, else
     * those of its activity; a page made again from saved state takes back its own.
     */
    public EventParamHelper createEventParamHelper(Fragment fragment, Bundle savedInstanceState) {
        String tag = fragment.getClass().getName();
        Bundle arguments = fragment.getArguments();
        boolean fromArguments = arguments != null
                && EventParamHelper.Companion.hasEventParams(new Intent().putExtras(arguments));
        if (savedInstanceState == null && !fromArguments
                && fragment.getActivity() instanceof EventParamHelperProvider) {
            EventParamHelper parent = ((EventParamHelperProvider) fragment.getActivity()).getEventParamHelper();
            if (parent != null) {
                return new EventParamHelper(parent, tag);
            }
        }
        return new EventParamHelper(arguments, savedInstanceState, tag);
    }

    public void onCreate(Bundle savedInstanceState) {
        alive = true;
        for (LifecycleListener listener : listeners) {
            listener.onCreate();
        }
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        delegateEnabled = false;
        for (LifecycleListener listener : listeners) {
            listener.onViewCreated();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (LifecycleListener listener : listeners) {
            listener.onSaveInstanceState();
        }
    }

    public void onStart() {
        for (LifecycleListener listener : listeners) {
            listener.onStart();
        }
    }

    public void onResume() {
        resumed = true;
        for (LifecycleListener listener : listeners) {
            listener.onResume();
        }
    }

    public void onPause() {
        resumed = false;
        for (LifecycleListener listener : listeners) {
            listener.onPause();
        }
    }

    public void onStop() {
        resumed = false;
        for (LifecycleListener listener : listeners) {
            listener.onStop();
        }
    }

    public void onDestroyView() {
        delegateEnabled = true;
        for (LifecycleListener listener : listeners) {
            listener.onDestroyView();
        }
    }

    public void onDestroy() {
        alive = false;
        resumed = false;
        for (LifecycleListener listener : listeners) {
            listener.onDestroy();
        }
    }

    /**
     * Hands a permission result on to the fragment's child fragments, which the system does not
     * reach by itself when the request was made from a child.
     */
    public void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        if (!fragment.isAdded()) {
            return;
        }
        List<Fragment> children = fragment.getChildFragmentManager().getFragments();
        for (Fragment child : children) {
            if (child != null && child.isAdded()) {
                child.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
