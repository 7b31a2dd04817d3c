/*
 * Shows the debug screen by placing a new DebugFragment into the container view of the layout from
 * getLayoutId, then initializing content and setting the title.
 */
package com.ss.android.application.app.debug;

import android.os.Bundle;

import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.activity.BaseActivity;

public class DebugActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugFragment fragment = new DebugFragment();
        // State-loss commit lets the replace proceed even if the activity state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.f8, fragment).commitAllowingStateLoss();
        initContent();
        setTitle("Debug");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bd;
    }
}
