package com.ss.android.framework.activity;

/**
 * The page base activity (title bar, slide back) under the name that the debug page imports.
 */
public class BaseActivity extends com.ss.android.framework.page.BaseActivity {

    /** Finds the title bar views again, after the content was changed by a fragment. */
    protected void initContent() {
        initViews();
    }
}
