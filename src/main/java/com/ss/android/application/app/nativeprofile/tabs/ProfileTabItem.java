package com.ss.android.application.app.nativeprofile.tabs;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * One page of a tabbed profile: its tab (id and name) and its fragment, given as a class with its
 * arguments (made when the page is first shown) or as a ready fragment.
 */
public class ProfileTabItem {
    private final PagerSlidingTabStrip.Tab tab;
    private final Class<? extends Fragment> fragmentClass;
    private final Bundle arguments;
    private final Fragment fragment;

    public ProfileTabItem(PagerSlidingTabStrip.Tab tab, Class<? extends Fragment> fragmentClass, Bundle arguments) {
        this.tab = tab;
        this.fragmentClass = fragmentClass;
        this.arguments = arguments;
        this.fragment = null;
    }

    public ProfileTabItem(PagerSlidingTabStrip.Tab tab, Fragment fragment) {
        this.tab = tab;
        this.fragmentClass = fragment.getClass();
        this.arguments = fragment.getArguments();
        this.fragment = fragment;
    }

    public PagerSlidingTabStrip.Tab getTab() {
        return tab;
    }

    /** The ready fragment, or a new one of the class with a copy of the arguments. */
    Fragment createFragment(Context context) {
        if (fragment != null) {
            return fragment;
        }
        return Fragment.instantiate(context, fragmentClass.getName(),
                arguments == null ? null : new Bundle(arguments));
    }
}
