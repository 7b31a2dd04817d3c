/*
 * Callback that receives a completion flag when a guide image finishes loading.
 */
package com.ss.android.application.ugc.guide;

public interface OnGuideShownListener {
    void onComplete(boolean completed);
}
