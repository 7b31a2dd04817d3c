/*
 * Single-method callback that receives a Fragment; TabFragmentInitializer implements it.
 */
package com.ss.android.application.app.mainpage.controller;

import androidx.fragment.app.Fragment;

public interface TabFragmentListener {
    void onFragmentAttached(Fragment fragment);
}
