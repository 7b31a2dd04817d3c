/*
 * Hosts SubscribeCategoryListFragment in a container and sends the close button's taps to the
 * fragment's onFinishClick, so the fragment decides how the screen ends.
 */
package com.ss.android.application.article.subscribe;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ss.android.article.mynews.br.R;

/**
 * 配置有关订阅
 */
public class SubscribeCategoryListActivity extends com.ss.android.framework.activity.BaseActivity{
    @Override
    protected int getLayoutResId() {
        return R.layout.ff;
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();

        final ImageView finishBtn = (ImageView) findViewById(R.id.w6);

        final SubscribeCategoryListFragment listFragment = new SubscribeCategoryListFragment();
        // The from_intent flag is forwarded as a fragment argument only when it is true; otherwise
        // the fragment gets no arguments at all.
        if (getIntent().getBooleanExtra("from_intent", false)){
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_intent", true);
            listFragment.setArguments(bundle);
        }
        // commitAllowingStateLoss lets the replace go ahead even after the activity state has been
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.w7, listFragment).commitAllowingStateLoss();

        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listFragment.onFinishClick();
            }
        });
    }
}
